package unnamed;

public class HandlerHolder {
}
