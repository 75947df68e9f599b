/*
 * Helpers that take a fast path when a Publisher is also a Callable, so its value can be read
 * synchronously instead of through a subscription. tryScalarSubscribe reads the source value, maps
 * it to a Publisher, and then either emits that Publisher's own Callable value through a
 * ScalarSubscription or subscribes the subscriber to it. It returns false only when the source is
 * not Callable, leaving the caller to subscribe normally. mapToPublisher wraps a known value and a
 * mapper in MappedPublisher, a Flowable that does the same map-then-subscribe on every
 * subscription.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class PublisherUtil {

  @SuppressWarnings("unchecked")
  public static <T, R> boolean tryScalarSubscribe(
    Publisher<T> source,
    Subscriber<? super R> subscriber,
    Function<? super T, ? extends Publisher<? extends R>> mapper
  ) {
    if (source instanceof Callable) {
      T x;
      try {
        // Any failure here terminates the subscriber with an error; true is still returned because
        // the subscriber has been handled.
        x = ((Callable<T>) source).call();
      } catch (Throwable ex) {
        Exceptions.b(ex);
        EmptySubscription.error(ex, subscriber);
        return true;
      }

      // A null value is treated as an empty source, e.g. a Callable returning null completes the
      // subscriber without emitting anything.
      if (x == null) {
        EmptySubscription.complete(subscriber);
        return true;
      }

      Publisher<? extends R> r;

      try {
        // A mapper that returns null is turned into an error with this message instead of failing
        // later.
        r = ObjectHelper.requireNonNull(mapper.apply(x), "The mapper returned a null Publisher");
      } catch (Throwable ex) {
        Exceptions.b(ex);
        EmptySubscription.error(ex, subscriber);
        return true;
      }

      // A mapped Publisher that is itself Callable is read directly, emitting its single value
      // without a full subscription.
      if (r instanceof Callable) {
        R u;

        try {
          u = ((Callable<R>)r).call();
        } catch (Throwable ex) {
          Exceptions.b(ex);
          EmptySubscription.error(ex, subscriber);
          return true;
        }

        if (u == null) {
          EmptySubscription.complete(subscriber);
          return true;
        }

        subscriber.onSubscribe(new ScalarSubscription<R>(subscriber, u));
      } else {
        // Non-Callable mapped publishers get the subscriber directly.
        r.subscribe(subscriber);
      }

      return true;
    }
    return false;
  }

  public static <T, U> Flowable<U> mapToPublisher(T x, Function<? super T, ? extends Publisher<? extends U>> mapper) {
    // Passes through RxJavaPlugins.onAssembly so that any registered assembly hook can wrap the
    // new Flowable.
    return RxJavaPlugins.onAssembly(new MappedPublisher<T, U>(x, mapper));
  }

  static final class MappedPublisher<T, R> extends Flowable<R> {

    public final T value;
    public final Function<? super T, ? extends Publisher<? extends R>> mapper;

    public MappedPublisher(T x, Function<? super T, ? extends Publisher<? extends R>> mapper) {
      this.value = x;
      this.mapper = mapper;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribeActual(Subscriber<? super R> subscriber) {
      Publisher<? extends R> r;
      try {
        r = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
      } catch (Throwable ex) {
        EmptySubscription.error(ex, subscriber);
        return;
      }
      if (r instanceof Callable) {
        R u;
        try {
          u = ((Callable<R>)r).call();
        } catch (Throwable ex) {
          Exceptions.b(ex);
          EmptySubscription.error(ex, subscriber);
          return;
        }
        // A null value from the mapped Callable completes the subscriber empty, as in
        // tryScalarSubscribe.
        if (u == null) {
          EmptySubscription.complete(subscriber);
          return;
        }
        subscriber.onSubscribe(new ScalarSubscription<R>(subscriber, u));
      } else {
        r.subscribe(subscriber);
      }
    }
  }
}
