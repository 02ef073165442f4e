package atws.shared.util;

/**
 * if class has implemented @IDestroyable interface it means that some threads or or timers might be triggered in this instance.
 */
public interface IDestroyable {
    /**
     * Stops the threads or timers this instance started; call this when the owner is finished with
     * it.
     */
    void destroy();
}
