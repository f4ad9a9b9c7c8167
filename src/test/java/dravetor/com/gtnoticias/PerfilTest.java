/*
 * Exercises EditProfile with a session stored in preferences, against the server's apiMobile2.ashx
 * profile endpoint. The @Before opens the screen as "aficionado" with token-demo, and abrir
 * reopens it with other session values. perfil calls the same endpoint directly, so tests can read
 * back what the screen saved and restore the original values. The tests cover the date picker and
 * save, an avatar picked from the gallery and uploaded, the empty form without a session, a
 * rejected save and photos that cannot be used.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.HashMap;

public class PerfilTest extends ServidorTest {
    EditProfile a;

    @Before
    public void abrirPerfil() throws Exception {
        AppGTNoticias.preferences.edit().putBoolean("ffsvcredentials", true).putString("fantasyusername", "aficionado")
                .putString("fantasyToken", "token-demo").putString("eqfav", "Municipal").putString("avatar", "default").commit();
        a = Robolectric.buildActivity(EditProfile.class).setup().get();
        // Waits until the profile load has filled in the user id, so each test starts from loaded
        // fields.
        esperar(() -> texto(R.id.tvUserID).equals("aficionado"));
    }

    /**
     * Overrides the session flag and token and rebuilds the screen. It waits until the avatar view
     * has a tag, the sign used here that loading is done.
     */
    void abrir(boolean sesion, String token) throws Exception {
        AppGTNoticias.preferences.edit().putBoolean("ffsvcredentials", sesion).putString("fantasyToken", token).commit();
        a = Robolectric.buildActivity(EditProfile.class).setup().get();
        esperar(() -> a.findViewById(R.id.rivAvatar).getTag() != null);
    }

    String texto(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * POSTs token-demo plus pairs given as alternating arguments. For example, perfil("activity",
     * "getmyprofile") sends fantasytoken and activity. An odd number of arguments would overrun
     * the array.
     */
    static JSONObject perfil(String... kv) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("fantasytoken", "token-demo");
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return new JSONParser().makeHttpRequest(Utils.APIBASE + "app/apiMobile2.ashx", "POST", p);
    }

    @Test
    public void editaFechaYCiudadYGuardaPerfil() throws Exception {
        assertEquals("Ana", texto(R.id.etFirstName));
        assertEquals("1995-06-15", texto(R.id.etBirthDate));
        a.findViewById(R.id.etBirthDate).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 1990-05-15.
        d.getDatePicker().updateDate(1990, 4, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> texto(R.id.etBirthDate).equals("1990-05-15"));
        ((TextView) a.findViewById(R.id.etCity)).setText("Quetzaltenango");
        a.findViewById(R.id.fab).performClick();
        ((TextView) a.findViewById(R.id.etCity)).setText("");
        esperar(() -> textos(a.getWindow().getDecorView()).contains("Perfil Actualizado"));
        esperar(() -> texto(R.id.etCity).equals("Quetzaltenango"));
        assertEquals("1990-05-15", texto(R.id.etBirthDate));
        JSONObject p = perfil("activity", "getmyprofile");
        assertEquals("Quetzaltenango", p.getString("city"));
        // The server returns the birth date with a time part.
        assertEquals("1990-05-15T00:00:00", p.getString("birthdate"));
        // Restores the city and birth date so other tests and later runs see the starting profile.
        perfil("activity", "setprofile", "city", "Guatemala", "fechanac", "1995-06-15");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cambiaAvatarDesdeGaleria() throws Exception {
        // The avatar name before the change, to detect that a new one was stored.
        String antes = perfil("activity", "getmyprofile").getString("avatar");
        a.findViewById(R.id.rivAvatar).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9990, r.requestCode);
        // The started intent wraps the gallery pick in EXTRA_INTENT, as a chooser does.
        Intent pick = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        ((TextView) a.findViewById(R.id.tvUserID)).setText("");
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        esperar(() -> texto(R.id.tvUserID).equals("aficionado"));

        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "foto.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts a MediaStore row and writes an 8x8 red JPEG into it, so the pick returns a real
        // image.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (OutputStream o = a.getContentResolver().openOutputStream(uri)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        a.findViewById(R.id.rivAvatar).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        String[] url = new String[1];
        // Polls the server until the avatar name changes and the view's tag equals the URL built
        // from it. The one-element array lets the lambda pass that URL out.
        esperar(() -> {
            String n = perfil("activity", "getmyprofile").getString("avatar");
            url[0] = Utils.APIBASE + "img/avatars/" + n + ".jpg";
            return !n.equals(antes) && url[0].equals(a.findViewById(R.id.rivAvatar).getTag());
        });
        // The uploaded file is served as image/jpeg and decodes to the original 8-pixel width.
        URLConnection u = new URL(url[0]).openConnection();
        assertEquals("image/jpeg", u.getContentType());
        assertEquals(8, BitmapFactory.decodeStream(u.getInputStream()).getWidth());
    }

    @Test
    public void sinSesionAbreFormularioVacio() throws Exception {
        // Without a session the date field stays empty, but tapping it still opens the date
        // picker.
        abrir(false, "token-demo");
        assertEquals("", texto(R.id.etBirthDate));
        a.findViewById(R.id.etBirthDate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void guardadoRechazadoNoDiceActualizado() throws Exception {
        // The server rejects this token, so only the failure text may appear, never the success
        // text.
        abrir(true, "token-caducado");
        a.findViewById(R.id.fab).performClick();
        esperar(() -> textos(a.getWindow().getDecorView()).contains("No se pudo actualizar el perfil"));
        assertFalse(textos(a.getWindow().getDecorView()).contains("Perfil Actualizado"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fotoQueNoEsImagenAvisa() throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "nota.jpg");
        // The row has only a display name, and its bytes are plain text, not an image.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream o = a.getContentResolver().openOutputStream(uri)) {
            o.write("esto no es una foto".getBytes());
        }
        a.findViewById(R.id.rivAvatar).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("No se puede utilizar esta foto", ShadowToast.getTextOfLatestToast());
        // Una foto de otra app, cuya dirección no da una fila de MediaStore.
        ShadowToast.reset();
        a.findViewById(R.id.rivAvatar).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.otra.app/fotos/1")));
        assertEquals("No se puede utilizar esta foto", ShadowToast.getTextOfLatestToast());
    }
}
