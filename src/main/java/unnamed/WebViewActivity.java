package unnamed;

public class WebViewActivity {
}
