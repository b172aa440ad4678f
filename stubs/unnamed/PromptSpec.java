/* Stand-in for androidx BiometricPrompt.PromptInfo.Builder; build returns the finished info. */
package unnamed;

public class PromptSpec {
    public CharSequence title;
    public CharSequence buttonText;
    public int authenticators;

    public PromptSpec build() {
        if (title == null || buttonText == null) throw new IllegalArgumentException("Title and button text must be set.");
        return this;
    }
}
