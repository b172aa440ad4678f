/* Stand-in for androidx fragment SpecialEffectsController's animation state. */
package unnamed;

public class TransitionState {
    public Owner owner;

    public static class Owner {
        public Controller controller;
    }

    public interface Controller {
        void complete(TransitionState state);
    }
}
