package unnamed;

public class ClassRefs {
}
