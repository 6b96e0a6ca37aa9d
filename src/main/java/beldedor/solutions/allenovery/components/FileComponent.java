/*
 * Shows a Document's title with a download button. A click starts a thread that either requests
 * the storage permissions or streams the document URL into the Download folder of external
 * storage, named title plus extension. If no file has that name, the stream is copied and a toast
 * confirms it. Otherwise the open stream and buffer go to a dialog: its yes button overwrites the
 * file on another thread, and its no button closes the stream. Toasts and the dialog go through
 * activity.runOnUiThread because the download runs off the UI thread.
 */
package beldedor.solutions.allenovery.components;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.model.Document;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileComponent extends RelativeLayout {

    private TextView fileName;
    private Button downloadButton;
    private Context ctx;
    private Activity activity;
    private Document document;

    /**
     * Both permissions are checked together, so a missing one makes hasPermissions fail.
     * PERMISSION_ALL is the request code the activity receives with the permission result.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private int PERMISSION_ALL = 1;

    public FileComponent(Context ctx, Document document, Activity activity) {
        super(ctx);
        this.ctx = ctx;
        this.document = document;
        this.activity = activity;
        inicializar();
    }

    private void inicializar() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.file_layout, this, true);

        this.fileName = findViewById(R.id.filename);
        this.downloadButton = findViewById(R.id.downloadbutton);

        asignarEventos(document);
    }

    /**
     * Returns false as soon as one permission is not granted. A null context or null array skips
     * the check and returns true, as does an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void asignarEventos(final Document document) {
        fileName.setText(document.getTitle());

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("AppLog", "Queremos descargar el archivo con la id " + document.getId());
                // A new thread is needed because DownloadFiles opens and reads the network stream.
                // When permissions are missing, the click only requests them, so the user must tap
                // again after granting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasPermissions(ctx, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_ALL);
                        } else {
                            DownloadFiles(document);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The URL stream is opened before the file is checked for existence, so the existing-file
     * branch hands the still-open stream to the dialog.
     */
    private void DownloadFiles(final Document d) {
        try {
            // Malformed URL and IO errors show a toast. Security errors are only logged.
            URL url = new URL(d.getFile());
            /* Open a connection to that URL. */
            InputStream inputStream = url.openStream();

            final DataInputStream dis = new DataInputStream(inputStream);

            // The same 1024-byte buffer is reused by the dialog's copy when the file already
            // exists.
            final byte[] buffer = new byte[1024];

            File root = Environment.getExternalStorageDirectory();

            final File folder = new File(root.getAbsolutePath() + "/Download");
            folder.mkdirs();

            // fileInFolder throws IOException when title plus extension resolves outside the
            // folder, for example a title starting with "../". That reaches the downloadfailed
            // toast below.
            File fichero = fileInFolder(folder, d.getTitle() + d.getExtension());

            if(!fichero.exists()){
                // try-with-resources closes both dis and the file stream after the loop, including
                // when a read or write throws.
                try (dis; FileOutputStream fos = new FileOutputStream(fichero)) {
                    int length;
                    // read returns -1 at the end of the stream, which ends the loop. Each pass
                    // writes only the length bytes just read, not the whole buffer.
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, ctx.getString(R.string.filedownloaded), Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog must be built on the UI thread. dis stays open until one of
                        // its buttons ends it.
                        ShowDialog(folder, dis, buffer);
                    }
                });
            }

        }catch (final MalformedURLException me) {
            Log.e("SYNC getUpdate", "malformed url error", me);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, ctx.getString(R.string.malformedurl), Toast.LENGTH_LONG).show();
                }
            });
        }catch (IOException ioe) {
            Log.e("SYNC getUpdate", "io error", ioe);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, ctx.getString(R.string.downloadfailed), Toast.LENGTH_LONG).show();
                }
            });
        }catch (SecurityException se) {
            Log.e("SYNC getUpdate", "security error", se);
        }
    }

    /**
     * The check compares canonical paths, which resolve ".." and symbolic links. base ends with a
     * separator so that a sibling folder such as "Download2" does not pass as a prefix match of
     * "Download".
     */
    private static File fileInFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String base = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Writes dis to the document's file only after the user confirms, so dis and buffer must be
     * the unread stream and buffer from DownloadFiles.
     */
    private void ShowDialog(final File folder, final DataInputStream dis, final byte[] buffer){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
        builder.setTitle(ctx.getString(R.string.attention));
        builder.setMessage(ctx.getString(R.string.fileexists));

        builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The remaining download reads from the network, so it runs off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // message starts as success and either catch switches it to
                        // downloadfailed, so exactly one toast follows the copy.
                        int message = R.string.filedownloaded;
                        // FileOutputStream truncates the existing file, so confirming replaces its
                        // content with the downloaded data rather than appending.
                        try (dis; FileOutputStream fos = new FileOutputStream(fileInFolder(folder, document.getTitle() + document.getExtension()))) {
                            int length;
                            while ((length = dis.read(buffer)) > 0) {
                                fos.write(buffer, 0, length);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            message = R.string.downloadfailed;
                        } catch (IOException e) {
                            e.printStackTrace();
                            message = R.string.downloadfailed;
                        }

                        // A final copy is needed because the UI Runnable cannot capture the
                        // reassigned local.
                        final int shown = message;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, ctx.getString(shown), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }).start();
            }
        });

        // Declining closes the dialog and writes nothing. The download's stream is closed off the
        // UI thread, as closing it may read the rest of the response.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        // show returns at once. Both branches continue in the button listeners, which run later on
        // the UI thread.
        builder.show();
    }

}
