/*
 * Shared dialog settings: the layout resource to inflate plus forceUpdate and alwaysShow flags,
 * both false until set. T is the concrete theme type, so alwaysShow() and forceUpdate() return it
 * for chained setup.
 */
package net.valvinex.common.latestrelease;

public abstract class BaseTheme<T extends BaseTheme> {

    public boolean     forceUpdate = false;
    public boolean     alwaysShow = false;
    public Integer     layoutId;

    public BaseTheme(Integer layoutId) {
        this.layoutId = layoutId;
    }

    public T alwaysShow() {
        this.alwaysShow = true;
        return (T) this;
    }

    public T forceUpdate() {
        this.forceUpdate = true;
        return (T) this;
    }

    public Integer getLayoutId() {
        return layoutId;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
