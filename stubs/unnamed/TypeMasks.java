package unnamed;

public class TypeMasks {
}
