/*
 * Base for ad views. The constructor inflates the subclass's layout into the host's parent without
 * attaching it, then calls bindViews so the subclass can look up children with findView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractAdView implements AdMaterialView {

    @Nullable
    protected AdViewHost host;
    protected View view;


    /**
     * getLayoutId and bindViews are called from this constructor, so they run before any subclass
     * field initializers.
     */
    AbstractAdView(@NonNull AdViewHost host) {
        this.host = host;
        view = LayoutInflater.from(host.getContext()).inflate(getLayoutId(), host.getParentView(), false);
        bindViews();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected <T extends View> T findView(@IdRes int id) {
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public  View getView() {
        return view;
    }

    @Override
    public void release() {
        host = null;
    }
}
