/*
 * Reads a web page in the background, pulls the image addresses of its main article with
 * boilerpipe, and fills the owning ImageLinkFragment's items and status views on the main thread.
 * doInBackground runs extractImages; onPostExecute passes its list to showImages, where null
 * closes the screen and an empty list shows a notice and posts DelayedFinishRunnable after two
 * seconds.
 */
package me.mivanex.Views;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import de.l3s.boilerpipe.document.Image;
import de.l3s.boilerpipe.extractors.ArticleExtractor;
import de.l3s.boilerpipe.extractors.CommonExtractors;
import de.l3s.boilerpipe.sax.ImageExtractor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.mivanex.R;

class ImageFetchTask extends AsyncTask {
    final ImageLinkFragment fragment;

    ImageFetchTask(ImageLinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params is the String[] given to execute in fetchImages; only its first entry, the page
        // URL, is read.
        return extractImages((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showImages((ArrayList) o);
    }

    protected ArrayList extractImages(String... params) {
        Log.e("====start====","=====================");
        // Any Exception, and an ExceptionInInitializerError, which is an Error and needs its own
        // catch, ends in a null result.
        try {
            URL url = new URL(params[0]);
            String article = ArticleExtractor.INSTANCE.getText(url);
            // The article text is only logged; images come from a second pass over the same URL.
            List<Image> imgUrls = ImageExtractor.INSTANCE.process(url, CommonExtractors.ARTICLE_EXTRACTOR);
            Collections.sort(imgUrls);
            ArrayList paths = new ArrayList();
            // Skips sources that are empty or the literal text null.
            for (Image img : imgUrls)
                if (!TextUtils.isEmpty(img.getSrc()) && !img.getSrc().equals("null"))
                    paths.add(img.getSrc());
            Log.e("Article", article + " ");
            return paths;
        } catch (ExceptionInInitializerError exInit) {
            Log.e("Parsing error", "e: ", exInit);
            return null;
        } catch (Exception e) {
            Log.e("Parsing error", "e: ", e);
            return null;
        }
    }

    protected void showImages(ArrayList result) {
        Log.e("====finish====","=====================");
        // Null means parsing failed: stop the runner and hide the progress bar, then leave the
        // screen only while still attached.
        if (result == null) {
            fragment.runnerView.clearAnimation();
            fragment.progressView.setVisibility(View.GONE);
            if (fragment.isAdded()) fragment.getActivity().onBackPressed();
            return;
        }
        // The screen may have been left while the page was read.
        if (!fragment.isAdded()) return;
        for (Object str : result)
            Log.e("Image", (String) str + " ");
        fragment.imageCount = result.size();

        fragment.items = new ImageItem[fragment.imageCount];
        if (fragment.items.length > 0) {
            for (int i = 0; i < fragment.imageCount; i++) {
                ImageItem item = new ImageItem(fragment);
                item.loadFailed = false;
                item.selected = false;
                // Items start loading, so updateEmptyState keeps the progress bar until their
                // loading flags are cleared.
                item.loading = true;
                if (i < result.size()) {
                    item.path = (String) result.get(i);
                    item.imageUri = Uri.parse(item.path);
                }
                fragment.items[i] = item;
            }
            fragment.infoView.setText(fragment.imageCount + fragment.getResources().getString(R.string.images_found));
            fragment.infoView.setTextColor(0xff71a871);
        } else {
            fragment.imageCount = 0;
            fragment.infoView.setText(fragment.getResources().getString(R.string.no_images_found));
            new Handler().postDelayed(new DelayedFinishRunnable(this), 2000);
        }
        fragment.runnerView.clearAnimation();
        fragment.updateEmptyState();
        fragment.adapter.notifyDataSetChanged();
        super.onPostExecute(result);
    }
}
