package unnamed;

/** Sizes of the banner's action buttons, chosen by the bannerActionSize setting (0..2); text in sp, the rest in dp. */
public enum ActionSize {
    NORMAL(13.0F, 18, 12, 4),
    LARGE(14.5F, 20, 14, 3),
    LARGEST(16.0F, 22, 16, 2);

    public final float textSize;
    public final int iconSize;
    public final int horizontalPadding;
    public final int verticalInset;

    ActionSize(float textSize, int iconSize, int horizontalPadding, int verticalInset) {
        this.textSize = textSize;
        this.iconSize = iconSize;
        this.horizontalPadding = horizontalPadding;
        this.verticalInset = verticalInset;
    }
}
