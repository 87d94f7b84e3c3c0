/*
 * Decides whether a given value is intercepted. LaunchPageGuard returns the answer unchanged.
 */
package unnamed;

/**
 * 启动页拦截器接口
 */
public interface RunInterceptor<T> {

    boolean interceptRun(T t);

}
