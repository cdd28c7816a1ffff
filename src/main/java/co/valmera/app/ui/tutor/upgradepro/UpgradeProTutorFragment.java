/*
 * A dialog fragment that shows an upgrade prompt built from a JSON string read from DataManager.
 * In onCreate, a Dagger component is built from the host activity and application to inject
 * DataManager. onCreateView inflates and binds the layout. onStart then parses the JSON with Gson
 * and replaces the layout's default image and texts only where a field is non-empty. It also keeps
 * the call-to-action deep link, which the contact button later uses. Both buttons dismiss the
 * dialog once they have acted.
 */
package co.valmera.app.ui.tutor.upgradepro;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.login_signup_otp.UpgradeToProModel;
import co.valmera.app.di.component.ActivityComponent;
import co.valmera.app.di.component.DaggerActivityComponent;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.google.gson.Gson;

import io.intercom.android.sdk.Intercom;

import javax.inject.Inject;

public class UpgradeProTutorFragment extends DialogFragment {
    public static final String TAG = UpgradeProTutorFragment.class.getSimpleName();
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroy; stays null if the view
     * was never created.
     */
    private Unbinder unbinder;
    /**
     * Filled by injectDependencies in onCreate, so it is ready before onStart reads the stored
     * JSON.
     */
    @Inject
    DataManager preferences;

    @BindView(R.id.ll_pro)
    LinearLayout ll_pro;

    @BindView(R.id.ll_container_pro)
    LinearLayout ll_container_pro;

    @BindView(R.id.backView)
    ImageView backView;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.b_contact_sales)
    Button b_contact_sales;

    @BindView(R.id.tv_do_later)
    TextView tv_do_later;
    /**
     * Stays null unless onStart finds a CTA with a deep link; while null, the contact button opens
     * the chat composer instead.
     */
    private DeeplinkModel deeplinkModel;

    public UpgradeProTutorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here so that preferences is set before any later lifecycle step uses it.
        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_tutor_upgrade_pro, container);
        // Clears the dialog window's default background so that only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Assigns every @BindView field and wires both click handlers through the generated
        // binding; onStart depends on these views being set.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        String upgradeData = preferences.getUpgradeToProJson();
        // A missing value, or the literal text "null", means there is nothing to show: the XML
        // defaults stay and deeplinkModel stays null.
        if (upgradeData == null || upgradeData.contentEquals("null")) {
            return;
        }

        // Gson throws on malformed JSON, and nothing here catches it.
        UpgradeToProModel upgradeModelSDO = new Gson().fromJson(upgradeData, UpgradeToProModel.class);

        // The same pattern applies to each field below: a non-empty value overrides the XML text
        // or image, and an empty or null one leaves the default. The tutor_premium drawable is
        // passed along to ViewUtils.loadImage.
        if (!TextUtils.isEmpty(upgradeModelSDO.getImageUrl())) {
            ViewUtils.loadImage(backView, upgradeModelSDO.getImageUrl(), ContextCompat.getDrawable(requireContext(), R.drawable.tutor_premium));
        }
        if (!TextUtils.isEmpty(upgradeModelSDO.getTitle())) {
            title.setText(upgradeModelSDO.getTitle());
        }
        if (!TextUtils.isEmpty(upgradeModelSDO.getDescription())) {
            desc.setText(upgradeModelSDO.getDescription());
        }
        // The CTA block is optional; without it, both button labels keep their defaults and the
        // deep link stays null.
        if (upgradeModelSDO.getCta() != null) {
            if (!TextUtils.isEmpty(upgradeModelSDO.getCta().getTitle()))
                b_contact_sales.setText(upgradeModelSDO.getCta().getTitle());
            if (!TextUtils.isEmpty(upgradeModelSDO.getCta().getCancel()))
                tv_do_later.setText(upgradeModelSDO.getCta().getCancel());

            // The deep link may be null even when a CTA exists, which leads to the chat fallback.
            deeplinkModel = upgradeModelSDO.getCta().getDeepLink();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            final int[] height = new int[1];
            ll_container_pro.post(() -> {
                height[0] = ll_container_pro.getHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a deep link, DeeplinkRouter handles the routing, and null is passed as its third
     * argument. Without one, an Intercom message composer opens, prefilled with
     * str_get_premium_text. The dialog is dismissed in both cases.
     */
    private void openDeeplinkOrChat(DeeplinkModel deeplinkModel) {
        if (deeplinkModel != null) {
            DeeplinkRouter.Companion.handleDeeplink(requireContext(), deeplinkModel, null);
        } else {
            Intercom.client().displayMessageComposer(getString(R.string.str_get_premium_text));
        }

        dismiss();
    }

    @OnClick(R.id.tv_do_later)
    public void onDoLaterClicked() {
        dismiss();
    }

    @OnClick(R.id.b_contact_sales)
    public void onContactSales() {
        // Uses whatever onStart stored, so if onStart returned early this always takes the chat
        // path.
        openDeeplinkOrChat(deeplinkModel);
    }

    @Override
    public void onDestroy() {
        // Guarded because the unbinder is only created in onCreateView; a second unbind would
        // throw in the binding class.
        if (unbinder != null)
            unbinder.unbind();

        super.onDestroy();
    }

    public void injectDependencies() {
        ActivityComponent mActivityComponent = buildComponent();
        mActivityComponent.inject(this);
    }

    /**
     * requireActivity throws if the fragment is detached, and the cast fails unless the
     * application object is a ValmeraApplication.
     */
    public ActivityComponent buildComponent() {
        return DaggerActivityComponent.builder().activityModule(new ActivityModule(requireActivity()))
                .appComponent(((ValmeraApplication) requireActivity().getApplication()).getAppComponent())
                .build();
    }
}
