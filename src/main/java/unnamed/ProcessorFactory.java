package unnamed;

/**
 * {@link Processor} 工厂类
 */
public final class ProcessorFactory {

    /**
     * 构造 {@link Processor} 实例
     *
     * @param interceptors 拦截器链表
     * @param retryPolicy 重试策略
     * @param request 当前请求对象
     *
     * @return {@link Processor} 实例
     */
    public static Processor create(
        final Interceptor[] interceptors,
        final RetryPolicy retryPolicy,
        final Request request
    ) {
        return new DefaultProcessor(interceptors, retryPolicy, request);
    }
}
