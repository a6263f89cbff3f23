/*
 * Shows an HTML document in a WebView and lets the user print it as A4 monochrome or share it as a
 * PNG image. The document name and HTML are read from the Varie singleton, and onPause clears them
 * there, so a recreated screen depends on the copies it put in its saved state. A progress dialog
 * covers the page load and goes away when the page finishes or the screen pauses. Printing and
 * sharing both work from the page as the WebView has loaded it.
 */
package it.dalnevia.dalnevia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.print.ScoreUtils;

public class PrintActivity extends AppCompatActivity {
    // Riferimenti agli oggetti di interfaccia utente
    private Button printButton = null;
    private Button shareButton = null;
    private Button closeButton = null;
    private WebView webView = null;
    /**
     * Used as the print job suffix, the PNG file name in the cache and the share subject.
     */
    private String documentName = null;

    /**
     * Set to null once dismissed, so onPageFinished and onPause never dismiss it twice.
     */
    ProgressDialog progressDialog = null;


    /**
     * Kept here so onSaveInstanceState can still save it after onPause has cleared the copy in
     * Varie.
     */
    private String htmlContent = null;

    /**
     * When rendering fails, renderWebViewToBitmap has already shown a warning and returns null, so
     * nothing is shared; passing false opens the system chooser rather than one fixed app.
     */
    private void shareWebViewAsImage() {
        Bitmap bitmap = renderWebViewToBitmap(webView);
        if (bitmap != null) {
            saveAndShareBitmap(bitmap, false);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    private void printWebView() {
        // Ottieni il PrintManager
        String jobName = getString(R.string.app_name) + documentName;
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

        // Crea l'adapter di stampa
        PrintDocumentAdapter printAdapter;
        PrintAttributes.Builder builder = null;
        // Both branches build the same attributes; only from Lollipop on does the adapter receive
        // the document name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(documentName);
            builder = new PrintAttributes.Builder();
        } else {
            printAdapter = webView.createPrintDocumentAdapter();
            builder = new PrintAttributes.Builder();
        }

        // Imposta il formato della carta e la modalità colore
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);

        // Avvia l'operazione di stampa
        printManager.print(jobName, printAdapter, builder.build());
    }

    // Metodo per convertire la WebView in una Bitmap
    private Bitmap renderWebViewToBitmap(WebView webView) {
        // Imposta la larghezza e l'altezza della Bitmap in base alla dimensione massima del contenuto
        ViewGroup.LayoutParams layoutParams = null;
        // Measuring with UNSPECIFIED specs makes the WebView report its full content size rather
        // than its on-screen size, and laying out to that size lets draw paint the whole page.
        // This works together with enableSlowWholeDocumentDraw in onCreate.
        try {
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Saved before the relayout so that every path, including both catches, can put the
            // original layout params back.
            layoutParams = webView.getLayoutParams();
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();

            // Crea una Bitmap con le dimensioni della WebView
            Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
                    webView.getMeasuredHeight(), Bitmap.Config.RGB_565);

            // Crea un Canvas utilizzando la Bitmap
            Canvas canvas = new Canvas(bitmap);

            // Disegna il contenuto della WebView
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, bitmap.getHeight(), paint);
            // Paints the page into the bitmap through the canvas; the size is that of the full
            // measured content.
            webView.draw(canvas);

            webView.setLayoutParams(layoutParams);
            // Layout già ripristinato, non va reimpostato in caso di errore
            layoutParams = null;
            // A bitmap without a positive width and height is never returned; the thrown exception
            // sends it to the warning below, and createBitmap's own error on a zero size ends up
            // there too.
            if (bitmap.getHeight() > 0 && bitmap.getWidth() > 0)
                return bitmap;
            throw new Exception("Dimensioni errate");
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own handler;
            // a very tall page at full width can run out of memory while the bitmap is allocated.
            if (layoutParams != null)
                webView.setLayoutParams(layoutParams);
            ScoreUtils.showWarning(PrintActivity.this,
                    "Errore di memoria nel rendering della pagina web\n(" + e.getMessage() + ")");
        } catch (Exception e) {
            if (layoutParams != null)
                webView.setLayoutParams(layoutParams);
            ScoreUtils.showWarning(PrintActivity.this,
                    "Errore nel rendering della pagina web\n(" + e.getMessage() + ")");
        }
        // Reached only after one of the warnings, and callers take null to mean there is nothing
        // to share.
        return null;
    }

    /**
     * Writes the bitmap as PNG to images in the cache folder, then shares that file through the
     * app's FileProvider. The flag sends it to one fixed package instead of the chooser.
     */
    private void saveAndShareBitmap(Bitmap bitmap, boolean useWhatsApp) {
        // Salva la Bitmap in un file
        try {
            File cachePath = new File(getCacheDir(), "images");
            // The mkdirs result is ignored; if the folder cannot be made, the stream below fails
            // with an IOException and the catch shows a warning.
            cachePath.mkdirs(); // Crea la directory se non esiste già
            // The same name is rebuilt below for the FileProvider lookup, so documentName
            // "Classifica" gives images/Classifica.png in both places.
            String fileName = cachePath + "/" + documentName + ".png";

            FileOutputStream stream = new FileOutputStream(fileName);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            ScoreUtils.showWarning(PrintActivity.this,
                    "Errore creazione bitmap\n" + e.getMessage());
            // On a write failure the bitmap is recycled to free its pixels, and the method stops
            // before any share is attempted.
            if (bitmap != null)
                bitmap.recycle();
            return;
        }

        // Ottieni l'URI della Bitmap
        try {
            // Ottieni l'URI della Bitmap
            File imageFolder = new File(getCacheDir(), "images");
            // getUriForFile throws IllegalArgumentException when this authority or folder is not
            // configured for the FileProvider, and the catch below turns that into a warning.
            Uri uri = FileProvider.getUriForFile(this,
                    "it.dalnevia.dalnevia.fileprovider", new File(imageFolder, documentName + ".png"));
            if (uri != null) {
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Concedi i permessi temporanei all'URI
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the provider and is worked out from the .png extension.
                shareIntent.setType(getContentResolver().getType(uri));
                // Imposta l'Extra Stream
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invio " + documentName);
                // Targeting a single package throws ActivityNotFoundException when that app is not
                // installed, which the catch below reports.
                if (useWhatsApp) {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } else
                    startActivity(Intent.createChooser(shareIntent, "Scegli applicazione"));
            }
        } catch (Exception e) {
            ScoreUtils.showWarning(PrintActivity.this,
                    "Errore condivision\n" + e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // It must run before any WebView is created, which is why it comes ahead of
        // setContentView; without it, drawing would cover only the part of the page on screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            WebView.enableSlowWholeDocumentDraw();

        setContentView(R.layout.activity_print);

        // Indeterminate and not cancelable, so it stays up until onPageFinished or onPause
        // dismisses it.
        progressDialog = ProgressDialog.show(PrintActivity.this, "Preparazione stampa", "Attentere...", true, false);
        try {
            // getSupportActionBar can return null, and the empty catch stops that from ending
            // onCreate before the buttons are wired.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Gestione Stampe");
        } catch (Exception ex) {
        }

        printButton = (Button) findViewById(R.id.stampaButtonPrint);
        shareButton = (Button) findViewById(R.id.shareButton);
        closeButton = (Button) findViewById(R.id.stampaButtonClose);
        // Collega la WebView al layout
        webView = (WebView) findViewById(R.id.stampaWebView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebViewAsImage();
            }
        });

        // Read from the singleton first, because onPause clears the singleton's copies after this
        // screen has taken them.
        documentName = Varie.getInstance().documentName;
        htmlContent = Varie.getInstance().htmlContent;
        // A recreated screen (after a rotation) finds them cleared and takes its own saved copy.
        if (savedInstanceState != null) {
            documentName = savedInstanceState.getString("documentName");
            htmlContent = savedInstanceState.getString("htmlContent");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Enabled here once the page has loaded, so printing and sharing act on rendered
                // content.
                printButton.setEnabled(true);
                shareButton.setEnabled(true);
                progressDialog = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView itself open any link inside the document.
                return false;
            }
        });
        // With a null base URL the page loads as about:blank, so relative references in the HTML
        // are not resolved against any site.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen in the same way as the close button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when it receives a saved state.
        outState.putString("documentName", documentName);
        outState.putString("htmlContent", htmlContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here so no dialog stays attached to a paused screen; setting it to null also
        // stops onPageFinished from dismissing it again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Clearing the shared copies frees the HTML, which leaves the saved state as the only
        // source when the screen is recreated.
        Varie.getInstance().documentName = null;
        Varie.getInstance().htmlContent = null;
    }
}
