/*
 * Callback interface that delivers one result of type T through done.
 */
package atws.shared.util;

public interface IBaseCallBack<T> {
    void done(T arg);
}
