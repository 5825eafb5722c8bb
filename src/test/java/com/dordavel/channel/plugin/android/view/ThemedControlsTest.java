/*
 * Tests the SDK's themed views inside an AppCompat activity. MaskImageButton dims while pressed or
 * disabled and ignores clicks when disabled. Buttons take colors from onThemeChange. The gradient
 * header paints the plugin color, pads its scroll view by the app bar height and reports heights
 * only while attached to a window. PaddingNestedScrollView passes through touches in its top
 * padding and reports bottom scrollability only on change. Keyed texts follow SettingsStore's
 * language, and the check view, badge and border view show their state.
 */
package com.dordavel.channel.plugin.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.common.badge.AlertBadge;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.view.button.MaskImageButton;
import com.dordavel.channel.plugin.android.view.button.TextButton;
import com.dordavel.channel.plugin.android.view.coordinator.GradientHeaderCoordinatorLayout;
import com.dordavel.channel.plugin.android.view.coordinator.PaddingNestedScrollView;
import com.dordavel.channel.plugin.android.view.layout.BorderBackgroundView;
import com.dordavel.channel.plugin.android.view.option.CheckView;
import com.dordavel.channel.plugin.android.view.textview.CHTextView;
import com.dordavel.channel.plugin.android.view.toggle.CHToggleView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemedControlsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the activity is created with an AppCompat theme, which
        // AppCompatActivity requires.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        // Initialised after the activity exists, so store-backed views can be built in each test.
        ChannelIO.initialize(activity.getApplication());
    }

    /**
     * Measures exactly and lays out at the origin, giving a view real bounds without a real
     * screen.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static MotionEvent touch(int action, float y) {
        // x is fixed at 10; times and meta state are 0.
        return MotionEvent.obtain(0, 0, action, 10, y, 0);
    }

    @Test
    public void maskImageButtonDimsAndClicksOnlyWhileEnabledAndButtonsFollowTheTheme() {
        MaskImageButton button = new MaskImageButton(activity);
        View color = button.findViewById(R.id.ch_viewMaskImageButtonColor);
        int[] clicks = { 0 };
        button.setOnClickListener(v -> clicks[0]++);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        // Pressed dims the color layer to 0.3; releasing restores 1.
        assertEquals(0.3f, color.getAlpha(), 0);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5));
        assertEquals(1f, color.getAlpha(), 0);
        button.performClick();
        button.setEnabled(false);
        // Disabling dims it too, and the click after this is ignored, leaving one click in all.
        assertEquals(0.3f, color.getAlpha(), 0);
        button.performClick();
        assertEquals(1, clicks[0]);

        button.onThemeChange(Color.WHITE, Color.RED);
        // The second color fills the mask layer, and for TextButton it becomes the label color.
        assertEquals(Color.RED, ((ColorDrawable) color.getBackground()).getColor());
        TextButton text = new TextButton(activity);
        text.onThemeChange(Color.WHITE, Color.BLUE);
        assertEquals(Color.BLUE, ((TextView) text.findViewById(R.id.ch_textButtonText)).getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientHeaderPaintsThePluginColorsAndPadsTheContent() {
        // Set before the header is built so it paints this color.
        PluginStore.get().pluginState.set(new Gson().fromJson("{'color':'#123456','gradientColor':'#123456'}", Plugin.class));
        GradientHeaderCoordinatorLayout header = new GradientHeaderCoordinatorLayout(activity);
        AppBarLayout bar = new AppBarLayout(activity);
        // The bar's child is 56 px high, so the bar and the scroll view's top padding come out at
        // 56.
        bar.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56));
        header.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PaddingNestedScrollView scroll = new PaddingNestedScrollView(activity);
        header.addView(scroll);
        activity.setContentView(header);
        View decor = activity.getWindow().getDecorView();
        layout(decor, 200, 300);
        // The padding follows a global-layout pass, so one is dispatched by hand after layout.
        header.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(56, scroll.getPaddingTop());

        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        int[] at = new int[2];
        header.getLocationInWindow(at);
        assertEquals(0xFF123456, bitmap.getPixel(100, at[1] + 10));
        // A point 10 px below the header's top has the plugin color, the bottom area does not.
        assertTrue(bitmap.getPixel(100, 290) != 0xFF123456);
        PluginStore.get().pluginState.reset();

        // taken out of a living window, the header no longer follows its layout passes; put back, it does
        List<Integer> heights = new ArrayList<>();
        header.setOnNestedScrollChangeListener((scrollY, headerHeight) -> heights.add(headerHeight));
        activity.setContentView(new View(activity));
        // Detached: this 80 px height is not reported.
        bar.layout(0, 0, 200, 80);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        activity.setContentView(header);
        bar.layout(0, 0, 200, 90);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // After reattaching, only the 90 px pass is recorded.
        assertEquals(List.of(90), heights);
    }

    @Test
    public void paddingScrollViewPassesTouchesInItsPaddingAndReportsBottomScrollable() {
        PaddingNestedScrollView scroll = new PaddingNestedScrollView(activity);
        scroll.setPadding(0, 56, 0, 0);
        View tall = new View(activity);
        tall.setMinimumHeight(1000);
        scroll.addView(tall);
        layout(scroll, 200, 300);
        // y = 20 lies in the 56 px top padding, so the touch is not consumed; y = 100 is.
        assertFalse(scroll.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20)));
        assertTrue(scroll.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));

        List<Boolean> reports = new ArrayList<>();
        scroll.setListener(reports::add);
        scroll.scrollTo(0, 100);
        scroll.scrollTo(0, 200);
        scroll.scrollTo(0, 2000);
        // 100 and 200 both leave room below and give one true. 2000 clamps to the end and gives
        // false, so only changes are reported.
        assertEquals(List.of(true, false), reports);
    }

    @Test
    public void keyedTextsFollowTheLanguageAndTheSmallControlsShowTheirState() {
        CHTextView text = new CHTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ch_tv_textKey, "ch.loading_information").build());
        CHToggleView toggle = new CHToggleView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ch_toggle_textKey, "ch.loading_information").build());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(text);
        content.addView(toggle);
        String loading = activity.getString(R.string.ch_loading_information);
        assertEquals(loading, text.getText().toString());
        assertEquals(loading, toggle.getText().toString());
        // The stale text is replaced when the language changes, so the key is applied again on
        // each language update.
        text.setText((CharSequence) "stale");
        toggle.setText("stale");
        SettingsStore.get().language.set(Language.KOREAN);
        // Language updates reach the views through the main looper.
        ChannelTestBase.idle();
        assertEquals("정보를 불러오는 중…", text.getText().toString());
        assertEquals("정보를 불러오는 중…", toggle.getText().toString());
        SettingsStore.get().language.set(Language.JAPANESE);
        ChannelTestBase.idle();
        assertEquals("情報を読み込んでいます…", text.getText().toString());
        // Reset so the language set here doesn't carry into other tests.
        SettingsStore.get().language.reset();

        CheckView check = new CheckView(activity);
        // Checked shows the check image and the darkest grey text.
        check.setChecked(true);
        assertEquals(View.VISIBLE, check.findViewById(R.id.ch_imageCheckViewCheck).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.ch_grey900),
            ((TextView) check.findViewById(R.id.ch_textCheckView)).getCurrentTextColor());

        AlertBadge badge = new AlertBadge(activity);
        badge.setCount(120);
        badge.setTheme(Color.WHITE, Color.RED);
        TextView badgeText = badge.findViewById(R.id.ch_textAlertBadge);
        // A count of 120 is capped as "99+", and the first theme color becomes the text color.
        assertEquals("99+", badgeText.getText().toString());
        assertEquals(Color.WHITE, badgeText.getCurrentTextColor());

        BorderBackgroundView border = new BorderBackgroundView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ch_bbv_backColor, "#FF00FF00")
            .addAttribute(R.attr.ch_bbv_mask, "@drawable/ch_view_badge_background").build());
        // The backColor attribute fills the inner view with solid green.
        assertEquals(Color.GREEN, ((ColorDrawable) border.findViewById(R.id.ch_viewColorBorderBackground).getBackground()).getColor());
    }
}
