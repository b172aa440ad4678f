package androidx.window.extensions.layout;

public class WindowLayoutComponent {
}
