/*
 * Base activity that, when its start Intent has autoLoadAndShow set to true, records that flag and
 * the pos_id extra, then calls the onAutoLoad hook.
 */
package n;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 启动时可根据 Intent 参数自动加载并展示广告的基类
 */
public abstract class AutoLoadActivity extends FragmentActivity {
    protected boolean autoLoad;
    protected String positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("autoLoadAndShow", false)) {
            this.autoLoad = true;
            this.positionId = getIntent().getStringExtra("pos_id");
            onAutoLoad();
        }
    }

    /**
     * Runs after super.onCreate and after both fields are set, so an override can read them; empty
     * here.
     */
    protected void onAutoLoad() {

    }
}
