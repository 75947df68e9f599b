package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the booster's screens: an AppCompatActivity, for the support fragment manager and the
 * toolbar as action bar.
 */
public abstract class BoosterBaseActivity extends AppCompatActivity {
}
