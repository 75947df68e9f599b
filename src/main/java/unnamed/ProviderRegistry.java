package unnamed;

public interface ProviderRegistry {

    /**
     * 根据指定的 Class 获取 Provider
     */
    <T> Provider<T> getProvider(Class<T> clazz);
}
