package unnamed;

public class AvatarCache {
}
