/*
 * Caches the child views of one app catalog item and fills them from an App record. The
 * constructor looks each child up once by resource id; bind is then called each time the item
 * shows an app, setting title, subtitle, button state and fonts and starting an icon load through
 * the given Picasso instance. For apps with an update, the title gets a suffix built by the
 * private decodeString helper.
 */
package com.norritro.agent;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;

/**
 * Helper class for AppCatalog ListView/GridView.
 */
public class AppCatalogViewHolder {
        /**
         * Held so that bind, which may run many times on one holder, needs no view lookups.
         */
        TextView titleText;
        TextView subtitleText;
        Button installButton;
        ProgressBar progressBar;
        ImageView iconView;

        /**
         * Constructs an AppCatalogViewHolder from a given View.
         *
         * @param view the view.
         */
        public AppCatalogViewHolder(View view) {
            // The passed view must contain all five ids, since findViewById returns null for a
            // missing one and bind then fails on that field.
            titleText =
                    (TextView) view.findViewById(R.id.app_catalog_title_text);
            subtitleText =
                    (TextView) view.findViewById(R.id.app_catalog_subtitle_text);
            installButton =
                    (Button) view.findViewById(R.id.app_catalog_install_button);
            progressBar =
                    (ProgressBar) view.findViewById(R.id.app_catalog_progress_bar);
            iconView =
                    (ImageView) view.findViewById(R.id.app_catalog_icon);

        }

        /**
         * Binds this viewholder to the given(data) app, updating inner view properties.
         *
         * @param app the application.
         * @param context the context.
         * @param clickListener the click listener.
         * @param imageLoader the image loader to use.
         */
        public void bind(
                App app, Context context,
                View.OnClickListener clickListener,
                Picasso imageLoader) {

            // String.valueOf turns a null title into the text "null" before the decoded suffix is
            // appended.
            if (app.isUpdateAvailable()) {
                titleText.setText(
                        new StringBuilder(String.valueOf(app.getTitle())).append(decodeString(0,0,0).intern()).toString());
            } else {
                titleText.setText(app.getTitle());
            }


            // Set on each bind, so the button always carries the listener from the latest call.
            installButton.setOnClickListener(clickListener);
            installButton.setClickable(true);

            // Handle updating button and progress bar
            // based on state
            AppStateManager.appStateButtonUpdateHelper(context, app,
                                                       progressBar, installButton);

            // Replaces any tag left by an earlier bind with the app now shown.
            installButton.setTag(app);

            // Title and button use the primary font; the subtitle uses the secondary one.
            FontLoader2.applyFont(
                    context,
                    titleText,
                    FontLoader2.primaryFont);
            FontLoader2.applyFont(
                    context,
                    installButton,
                    FontLoader2.primaryFont);
            FontLoader2.applyFont(
                    context,
                    subtitleText,
                    FontLoader2.secondaryFont);

            // Show the publisher name as subtitle
            if (app.getAppMetadata() != null &&
                    app.getAppMetadata().getPublisher() != null) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(
                        app.getAppMetadata().getPublisher().getName());
            } else {
                // INVISIBLE rather than GONE keeps the subtitle's space, so the item layout does
                // not shift when the publisher is missing.
                subtitleText.setVisibility(View.INVISIBLE);
            }

            // Both a null and an empty URL skip the network load; fit scales to the icon view,
            // with the grey background while loading and the launcher icon on error.
            if (app.getIconUrl() != null && !app.getIconUrl().isEmpty()) {
                // Set the app icon
                imageLoader.
                        load(app.getIconUrl()).
                        fit().
                        placeholder(R.drawable.grey_background).
                        error(R.drawable.ic_launcher).
                        into(iconView);
            } else {
                // Loading the grey background through Picasso as well replaces whatever icon an
                // earlier bind put in the view.
                imageLoader.
                        load(R.drawable.grey_background).
                        into(iconView);
            }
        }

    private static final byte[] ENCODED_DATA = {21, 37, -68, 9, -50, 40, 47, 38, 16, 50};
    private static int KEY_OFFSET = 130;

    // Decodes a string from ENCODED_DATA.
    private static String decodeString(int offsetSeed, int keySeed, int lengthSeed) {
        // Writes length bytes: the first is the starting key and each next one is key minus the
        // next data entry plus 35. With all seeds 0, length is 7, key starts at 32 and the steps
        // read data[4] through data[9].
        byte[] data = ENCODED_DATA;
        int offset = 4 - offsetSeed * 4;
        int key = 32 - keySeed * 4;
        int length = 7 - lengthSeed * 3;
        int index = 0;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            offset++;
            key = key + -last + 35;
        }
        while (true) {
            buffer[index] = (byte) key;
            if (index == last) {
                // The zero high byte makes each byte one char.
                return new String(buffer, 0);
            }
            index++;
            byte step = data[offset];
            offset++;
            key = key + -step + 35;
        }
    }
    }
