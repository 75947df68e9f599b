/*
 * Mutable box for one ApiResult; the no-argument constructor leaves it null until setResult is
 * called.
 */
package unnamed;

public class ResultHolder<T extends ApiResult> {
    public T result;

    public ResultHolder() {
    }

    public ResultHolder(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

}
