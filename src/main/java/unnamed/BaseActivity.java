package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * The app's activity base: sets the content view from getLayoutId() and binds its views. An
 * activity that sets its own content view leaves getLayoutId() at 0.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            // Binding needs the content view, so it runs only when this class set one.
            ButterKnife.bind(this);
        }
    }
}
