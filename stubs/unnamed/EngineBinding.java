/* Stand-in for Flutter's DartExecutor: gives the engine's messenger. */
package unnamed;

public final class EngineBinding {
  public final Object binaryMessenger = new BinaryMessenger();
}
