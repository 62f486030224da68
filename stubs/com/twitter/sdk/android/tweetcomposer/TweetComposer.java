// Replacement of Twitter Kit's TweetComposer (not served here): the Builder sends the tweet to the
// Twitter app through ACTION_SEND, or, without that app, opens the web tweet intent through ACTION_VIEW.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text = "";
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Unlike Twitter Kit, which rejects null or already-set text, this setter accepts both,
         * and a later call replaces the text.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public void show() {
            String urlText = url == null ? "" : url.toString();
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE)
                    .setType(imageUri == null ? "text/plain" : "image/jpeg")
                    .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + urlText);
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                        + Uri.encode(text) + "&url=" + Uri.encode(urlText)));
            }
            context.startActivity(intent);
        }
    }
}
