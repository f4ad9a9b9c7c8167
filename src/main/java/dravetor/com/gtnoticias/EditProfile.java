/*
 * Lets the user view and edit their profile by talking to a remote API, and reloads the stored
 * profile from the server after each change. The activity's fields are the state the tasks share.
 * GetData fills them from the server reply and then copies them into the views. UploadProfile
 * reads the edit boxes back into the same fields before posting them. The avatar takes its own
 * path: the picker result is resolved to a file, recompressed as JPEG and Base64-encoded, then
 * sent by uploadToServer. Each of the three tasks ends by starting GetData, so the form is
 * refreshed from the server after every save or upload attempt.
 */
package dravetor.com.gtnoticias;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProfile extends MyAppCompatActivity implements DatePickerDialog.OnDateSetListener  {
    /**
     * GetData writes these fields from the server reply, UploadProfile reads the edit boxes into
     * them, and GetData's onPostExecute copies them back into the views. gender and eqfav have no
     * edit box, so they are sent back with whatever value was last read.
     */
    String firstname, lastname, gender, city, eqfav, teamname, token, username,avatar, telefono;
    EditText etFirstName, etLastName, etCity, etTeamName, etTelefono;
    TextView etFechaNac;
    private String oldavatar;
    SharedPreferences settings;
    FloatingActionButton fab;
    /**
     * Birth date shown in etBirthDate. It is null until GetData parses one or the user picks one,
     * and UploadProfile uses the current date while it is still null.
     */
    Date fechanac;
    MLRoundedImageView rivAvatar;
    /**
     * JPEG bytes in Base64, built by upload and read by uploadToServer, so it must be set before
     * that task starts.
     */
    String encodedImage;
    /**
     * Avatar upload endpoint, which is separate from the Utils.APIBASE profile API that the other
     * two tasks call.
     */
    public static String myURL = "https://www.upload-server.example/devel/uploadpicture.ashx";
    /**
     * File path resolved from the picked image's URI. It may be null when the URI has no
     * MediaStore DATA row.
     */
    String picturePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_edit_profile);
        setNavigation();

        etFirstName=(EditText) findViewById(R.id.etFirstName);
        etLastName=(EditText)findViewById(R.id.etLastName);
        etCity=(EditText)findViewById(R.id.etCity);
        etFechaNac=(TextView)findViewById(R.id.etBirthDate);//es boton
        etTeamName=(EditText)findViewById(R.id.etTeamName);
        etTelefono=(EditText)findViewById(R.id.etTelefono);


        settings = AppGTNoticias.preferences;
        // Stored credentials are read only when this flag is set, and only then is the avatar
        // click wired. Otherwise token stays null in every request.
        rivAvatar = (MLRoundedImageView) findViewById(R.id.rivAvatar);
        if (settings.getBoolean("ffsvcredentials", false)) {
            username = settings.getString("fantasyusername", "");
            token = settings.getString("fantasyToken", "");
            eqfav = settings.getString("eqfav", "");
            // "default" is the avatar name used to build the image address until GetData replaces
            // it.
            avatar = settings.getString("avatar", "default");

            rivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_PICK on the external image store returns a content URI, which
                    // onActivityResult resolves to a file path. The 512 by 512 square crop extras
                    // only take effect if the picking app honours them.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.putExtra("outputX", 512);
                    intent.putExtra("outputY", 512);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);

                    Intent chooser = Intent.createChooser(intent, "Selecciona una foto");

                    // 9990 is the request code that onActivityResult matches to handle the picked
                    // photo.
                    startActivityForResult(chooser, 9990);
                }
            });

        }

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task, because an AsyncTask instance can run only once.
                new UploadProfile().execute();

            }
        });

        // Loads the profile as soon as the screen opens. Until the reply arrives the form stays
        // empty.
        new GetData().execute();

    }

    /**
     * monthOfYear is zero-based, matching Calendar's own month numbering. The time of day is kept
     * from the current moment. For example, 1990, 4, 15 is shown as "1990-05-15".
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

        try{
            Calendar calendario = Calendar.getInstance();
            calendario.set(Calendar.YEAR,year);
            calendario.set(Calendar.MONTH,monthOfYear);
            calendario.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            fechanac=calendario.getTime();
        }catch (Exception e){
        e.printStackTrace();
        }

        // Same yyyy-MM-dd pattern that GetData uses for display and UploadProfile uses for
        // sending, so a picked date looks the same as a loaded one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        TextView etBirthDate = (TextView)findViewById(R.id.etBirthDate);
        etBirthDate.setText(sdf.format(fechanac));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);



        // Only an OK result is handled. A cancelled pick, or any other result code, just reloads
        // the profile.
        if (resultCode == Activity.RESULT_OK)
        {

            switch (requestCode) {
                case 9990:
                    if (intent == null) {
                        Toast.makeText(this, "No se puede utilizar esta foto", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // getRealPathFromURI gives null for a URI with no DATA row, and upload then
                    // shows the same toast when the file cannot be decoded.
                    picturePath = getRealPathFromURI(EditProfile.this, intent != null ? intent.getData() : null);
                    // upload compresses and encodes on the calling thread, here the UI thread, and
                    // then starts the network task itself.
                    upload();
                    break;
            }
        }
        else{
            new GetData().execute();

        }

    }

    /**
     * Turns the picked file into the upload payload. It decodes the file to a Bitmap, recompresses
     * it as JPEG at quality 80, and encodes it as Base64 with DEFAULT flags, which wrap the output
     * at 76 characters. It then starts uploadToServer. A file that cannot be decoded stops here
     * with a toast, and no request is made.
     */
    private void upload(){
        Log.e("path", "----------------" + picturePath);
        Bitmap bm = BitmapFactory.decodeFile(picturePath);
        if (bm == null) {
            Toast.makeText(this, "No se puede utilizar esta foto", Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The output is always JPEG, whatever format the picked file was in. Quality 80 of 100
        // keeps the payload smaller than a full-quality encode.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        Log.i("Image Size", Integer.toString(baos.size()) );
        encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        Log.e("base64", "-----" + encodedImage);

        new uploadToServer().execute();
    }

    /**
     * Maps a MediaStore content URI to a file path by reading the DATA column of the first row.
     * A URI that gives no such row or column, as one from another app may, gives null. The cursor
     * is closed in finally even when the query or a column lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // If query returns null, the next line throws and the catch turns that into a null
            // result.
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result of moveToFirst is not checked. On an empty cursor getString throws, and
            // the catch returns null.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Posts the encoded avatar with the token. The result is "Success" only when the server
     * answers resultado OK; otherwise onPostExecute tells the user the picture was not changed.
     */
    public class uploadToServer extends AsyncTask<Void, Void, String> {

        /**
         * The dialog is created together with the task. It is shown before the request and
         * dismissed in onPostExecute, so each upload uses a new uploadToServer instance.
         */
        private ProgressDialog pd = new ProgressDialog(EditProfile.this);

        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Cambiando fotografia...");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {


            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("base64",encodedImage);
            // File name taken from the current time in milliseconds, so two uploads get different
            // names unless they happen in the same millisecond.
            requestParams.put("ImageName", System.currentTimeMillis() + ".jpg");
            requestParams.put("token", token);

            try {
                JSONParser jParser = new JSONParser();

                JSONObject json = jParser.makeHttpRequest(myURL, "POST", requestParams);
                // A null reply, or a reply without resultado, throws here, and the catch also
                // returns "Error".
                if (!json.get("resultado").toString().equalsIgnoreCase("OK")) return "Error";

            } catch (Exception e) {
                Log.e("Uploader", "Error Encountered");
                e.printStackTrace();
                return "Error";
            }

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.hide();
            pd.dismiss();
            if (!"Success".equals(result)) {
                Toast.makeText(EditProfile.this, "No se pudo cambiar la fotografia", Toast.LENGTH_SHORT).show();
            }

            // Reloads the profile whatever the upload result, so the avatar shown is the one the
            // server now reports.
            new GetData().execute();
        }

    }


    /**
     * Saves the form. onPreExecute copies the edit boxes into the shared fields on the UI thread,
     * where views may be read. doInBackground posts those fields together with the unedited eqfav
     * and gender. onPostExecute reports the outcome and reloads.
     */
    private class UploadProfile extends AsyncTask<Void, Void, Void> {
        boolean guardado;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditText tvFirstName = (EditText) findViewById(R.id.etFirstName);
            firstname=tvFirstName.getText().toString().trim();
            EditText tvLastName = (EditText) findViewById(R.id.etLastName);
            lastname = tvLastName.getText().toString().trim();
            EditText tvcity = (EditText) findViewById(R.id.etCity);
            city=tvcity.getText().toString().trim();
            EditText teamName = (EditText) findViewById(R.id.etTeamName);
            teamname=teamName.getText().toString().trim();
            EditText tvTelefono = (EditText) findViewById(R.id.etTelefono);
            telefono=tvTelefono.getText().toString().trim();
            // With no loaded or picked date, the current date is sent, for example when a save
            // happens before any fetch has succeeded.
            if(fechanac==null){
                fechanac= Calendar.getInstance().getTime();
            }

        }

        @Override
        protected Void doInBackground(Void... arg) {

            try {
                JSONParser jParser = new JSONParser();
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("fantasytoken", token);
                requestParams.put("activity", "setprofile");
                requestParams.put("firstname", firstname);
                requestParams.put("lastname", lastname);
                requestParams.put("eqfav", eqfav);
                requestParams.put("city", city);
                requestParams.put("gender", gender);
                requestParams.put("teamname", teamname);
                requestParams.put("phone", telefono);
                // Dates are sent as yyyy-MM-dd, while GetData reads them back in the longer
                // yyyy-MM-dd'T'HH:mm:ss form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                requestParams.put("fechanac", sdf.format(fechanac));

                JSONObject json = jParser.makeHttpRequest(Utils.APIBASE + "app/apiMobile2.ashx", "POST", requestParams);

                guardado = json.get("resultado").toString().equalsIgnoreCase("OK");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // guardado stays false when doInBackground threw or the server did not answer OK.
            Snackbar.make(fab, guardado ? "Perfil Actualizado" : "No se pudo actualizar el perfil", Snackbar.LENGTH_SHORT).show();

            new GetData().execute();
        }


    }

    /**
     * Fetches the profile with the stored token and copies the reply into the shared fields, then
     * onPostExecute pushes those fields into the views. Fields change only inside the OK branch. A
     * key missing from the reply throws partway through, which leaves the fields read so far
     * updated and the rest unchanged.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg) {

            try {
                JSONParser jParser = new JSONParser();
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("fantasytoken", token);
                requestParams.put("activity", "getmyprofile");

                JSONObject json = jParser.makeHttpRequest(Utils.APIBASE + "app/apiMobile2.ashx", "POST", requestParams);

                if (json.get("resultado").toString().equalsIgnoreCase("OK")) { //Cargar datos al formulario
                    username = json.getString("username");
                    firstname = json.getString("firstname");
                    lastname = json.getString("lastname");
                    gender = json.getString("gender");
                    eqfav = json.getString("eqfav");
                    teamname = json.getString("teamname");
                    city = json.getString("city");
                    avatar = json.getString("avatar");
                    telefono=json.getString("phone");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // Parsed in the device's default time zone. For example, "1990-05-15T00:00:00"
                    // becomes local midnight on that day, and any text after the seconds is
                    // ignored.
                    fechanac=sdf.parse(json.getString("birthdate"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TextView tvUserName = (TextView) findViewById(R.id.tvUserID);
            // If no load has succeeded yet, these fields are still null, and setText(null) leaves
            // the view empty.
            tvUserName.setText(username, TextView.BufferType.EDITABLE);
            etFirstName.setText(firstname, TextView.BufferType.EDITABLE);
            EditText tvLastName = (EditText) findViewById(R.id.etLastName);
            tvLastName.setText(lastname, TextView.BufferType.EDITABLE);
            EditText etteamname = (EditText) findViewById(R.id.etTeamName);
            etteamname.setText(teamname, TextView.BufferType.EDITABLE);
            EditText etcity = (EditText) findViewById(R.id.etCity);
            etcity.setText(city, TextView.BufferType.EDITABLE);
            EditText ettelefono = (EditText) findViewById(R.id.etTelefono);
            ettelefono.setText(telefono, TextView.BufferType.EDITABLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            TextView etBirthDate = (TextView)findViewById(R.id.etBirthDate);
            if (fechanac != null) etBirthDate.setText(sdf.format(fechanac));
            // The date click is wired here, so it works only after GetData has finished once. The
            // listener reads fechanac when the user clicks, not when it is set.
            etBirthDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar calendario = Calendar.getInstance();
                        if (fechanac != null) calendario.setTime(fechanac);
                        // The picker opens on fechanac or today. It is limited to 1920-01-01
                        // through 2020-01-01 because months are zero-based, so 0 means January.
                        // The chosen date comes back through onDateSet.
                        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                                .context(EditProfile.this)
                                .callback(EditProfile.this)
                                .showTitle(true)
                                .defaultDate(calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH))
                                .maxDate(2020, 0, 1)
                                .minDate(1920, 0, 1);

                        DatePickerDialog dialog = builder.build();
                        dialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // The image address is built from the avatar name. For example, "default" gives
            // img/avatars/default.jpg under Utils.APIBASE.
            ImageLoader imageLoader = new ImageLoader(EditProfile.this);
            imageLoader.DisplayImage(Utils.APIBASE+"img/avatars/" + avatar + ".jpg", rivAvatar);
        }


    }

}
