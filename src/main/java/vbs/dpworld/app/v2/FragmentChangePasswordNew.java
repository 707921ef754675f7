/*
 * Shows the signed-in user's profile from saved preferences and lets the user change the profile
 * photo and the password. A picked or captured photo is scaled to at most 400 pixels on its longer
 * side, shown, and Base64-encoded into strImg; the Save button later posts that string to an
 * upload endpoint. The Change Password link opens a dialog whose fields sendChangePassword checks
 * before posting to a password service. On success it stores the new password and switches to
 * container search through MainActivity's static navigation view. m_context, set in onCreate, is
 * used by every later step for preferences, toasts, dialogs and request queues.
 */
package vbs.dpworld.app.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vbs.dpworld.app.MainActivity;
import vbs.dpworld.app.MyUtils;
import vbs.dpworld.app.R;

public class FragmentChangePasswordNew extends Fragment {

    /**
     * Several of these are filled with empty text in onCreateView.
     */
    TextView xTvName, xTvChangePhoto, xTvChangePassword, xTvEditInfo,
            xTvFirstName, xTvLastName, xTvNationalId, xTvCompany, xTvEmail, xTvMobile,
            xTvDob, xTvMiddleName, xTvJob, xTvTrunkPlate, xTvLicenceNo, xTvLicenceValidity ;

    ImageView xIvProfile;
    Button btn_Save;
    Context m_context;
    /**
     * Read from preferences each time the view is created. m_strPassword is both the value the
     * typed current password must match and the current password sent to the server.
     */
    private  String  m_strUserId, m_strToken, m_strPassword, m_strFirstName, m_strMiddleName, m_strLastName,
            m_strTelephone, m_strTIN, m_strIdentifier, m_strHasProfilePhoto,  m_strProfilePhoto ,  m_strStatus ;
    /**
     * Null until openDialog runs; sendChangePassword reads these, and it is only reached from the
     * dialog's button.
     */
    Dialog changePasswordDialog;
    EditText edit_currentPassword, edit_newPassword, edit_confirmPassword;

    public static FragmentChangePasswordNew newInstance() {
        return new FragmentChangePasswordNew();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getContext returns null while the fragment is not attached to an activity.
        m_context =this.getContext();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_change_password_new, container, false);



        // The "UserName" value is shown as the email below and is also sent as the username in
        // both requests.
        m_strUserId =  MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");
        m_strPassword =  MyUtils.getPreferenceValue(m_context, "Password");
        m_strFirstName =  MyUtils.getPreferenceValue(m_context, "FirstName");
        m_strMiddleName =  MyUtils.getPreferenceValue(m_context, "MiddleName");
        m_strLastName =  MyUtils.getPreferenceValue(m_context, "LastName");
        m_strTelephone =  MyUtils.getPreferenceValue(m_context, "Telephone");
        m_strTIN =  MyUtils.getPreferenceValue(m_context, "TIN");
        m_strIdentifier =  MyUtils.getPreferenceValue(m_context, "Identifier");
        m_strHasProfilePhoto =  MyUtils.getPreferenceValue(m_context, "HasProfilePhoto");
        m_strProfilePhoto =  MyUtils.getPreferenceValue(m_context, "ProfilePhoto");


        m_strStatus =   MyUtils.getPreferenceValue(m_context, "Status");


        xTvName = (TextView) view.findViewById(R.id.xTvName);
        xTvChangePhoto = (TextView) view.findViewById(R.id.xTvChangePhoto);
        xTvEditInfo  = (TextView) view.findViewById(R.id.xTvEditInfo);
        xTvFirstName  = (TextView) view.findViewById(R.id.xTvFirstName);
        xTvMiddleName  = (TextView) view.findViewById(R.id.xTvMiddleName);
        xTvNationalId  = (TextView) view.findViewById(R.id.xTvNationalId);
        xTvCompany  = (TextView) view.findViewById(R.id.xTvCompany);
        xTvEmail  = (TextView) view.findViewById(R.id.xTvEmail);
        xTvMobile  = (TextView) view.findViewById(R.id.xTvMobile);
        xTvLastName  = (TextView) view.findViewById(R.id.xTvLastName);
        xTvDob  = (TextView) view.findViewById(R.id.xTvDob);
        xTvJob  = (TextView) view.findViewById(R.id.xTvJob);
        xTvTrunkPlate  = (TextView) view.findViewById(R.id.xTvTrunkPlate);
        xTvLicenceNo  = (TextView) view.findViewById(R.id.xTvLicenceNo);
        xTvLicenceValidity  = (TextView) view.findViewById(R.id.xTvLicenceValidity);
        xIvProfile = (ImageView) view.findViewById(R.id.xIvProfile);

        btn_Save = (Button) view.findViewById(R.id.btn_Save);
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Joined as first, middle and last name with single spaces between them.
        xTvName.setText(m_strFirstName +" "+m_strMiddleName +" "+ m_strLastName);
        xTvFirstName.setText( m_strFirstName);
        xTvMiddleName.setText(m_strMiddleName);
        xTvNationalId.setText("");
        xTvCompany.setText("");
        xTvEmail.setText(m_strUserId);
        xTvMobile.setText(m_strTelephone);
        xTvLastName.setText(m_strLastName);
        xTvDob.setText("");
        xTvJob.setText("");
        xTvTrunkPlate.setText("");
        xTvLicenceNo.setText("");
        xTvLicenceValidity.setText("");

        // Both the picture and the link below open the same photo-source chooser.
        xIvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        xTvChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        view.findViewById(R.id.xTvChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
        return view;
    }

    /**
     * Base64 text of the last chosen photo. It stays empty until a photo is picked, and saveData
     * then posts it empty.
     */
    private String strImg = "";

    private void saveData(){
        // Every branch of both callbacks below dismisses this progress dialog.
        MyUtils.showProgressDialog(m_context,"Uploading...");
        // Only the username is URL-encoded; the token goes into the query string as it is. The
        // image goes in the POST body.
        String URL = "https://vessel-service.example/WS/VBSUploadUserImage.aspx?username="
                +Uri.encode(m_strUserId)+"&TokenID="+m_strToken+"&CallBack=";

        RequestQueue requestQueue= Volley.newRequestQueue(m_context);

        // Taken at the moment Save is pressed, so a photo picked while the upload is running is
        // not the one sent.
        final String finalStrImage = strImg ;



        StringRequest stringRequest =new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("mm", response);
                try {
                    // Success is judged by a case-sensitive substring match, so any body
                    // containing "success" counts as success.
                    if (response.contains("success")){
                        Toast.makeText(m_context,"Success",Toast.LENGTH_SHORT).show();
                        MyUtils.dismissProgressDialog();
                    }
                    else{
                        MyUtils.dismissProgressDialog();
                        Toast.makeText(m_context,"Server error.",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    // Runs after either branch, and after an exception, so the dialog is always
                    // dismissed here.
                    MyUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgressDialog();
                Toast.makeText(m_context,"Connection error.",Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("ImageBase64", finalStrImage);

                return params;
            }
        };

        // The first timeout is 10 seconds, with the default retry count. A backoff multiplier of
        // 1.0 keeps every retry at that same 10-second timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // A new request queue is created on every save.
        requestQueue.add(stringRequest);

    }


    private void selectImage() {

        // The click handler matches options by their label text, so renaming a label means
        // changing the matching equals check too.
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                    // The camera writes the full-size image to temp.jpg at the root of external
                    // storage; the branch for request code 1 looks for that file name.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "temp.jpg")));
                    // Request code 1 (camera) and code 2 (gallery) choose the branch in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {


                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();

                }
            }
        });
        builder.show();

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // A cancelled pick leaves both the shown picture and strImg unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Scans the storage root for temp.jpg. If it is missing, f stays the directory,
                // decoding yields no bitmap, getResizedBitmap throws, and the outer catch leaves
                // the photo unchanged.
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);
                    // Scaling happens before display and encoding, so the upload size is bounded
                    // by the 400-pixel limit.
                    Bitmap scaledBitmap = getResizedBitmap(bitmap, 400);
                    xIvProfile.setImageBitmap(scaledBitmap);
                    // The return value is ignored; the call is made to set strImg.
                    BitMapToString(scaledBitmap);
                    // Also saves a JPEG copy at quality 85, named with the current time in
                    // milliseconds, under Phoenix/default; write failures are only printed.
                    String path = android.os.Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Phoenix"
                            + File.separator + "default";
                    // Removes the camera's temp.jpg once it has been decoded and scaled.
                    f.delete();
                    OutputStream fOut = null;
                    File file = new File(path,  String.valueOf(System.currentTimeMillis()) + ".jpg");
                    try {
                        fOut = new FileOutputStream(file);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                        fOut.flush();
                        fOut.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 2) {
                // Turns the gallery's content URI into a file path through the DATA column, then
                // decodes that file.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = m_context.getContentResolver().query(selectedImage,
                        filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                // No path, or a file that is not a readable image, gives no bitmap.
                if (thumbnail == null) {
                    Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                    return;
                }
                thumbnail=getResizedBitmap(thumbnail, 400);
                Log.w("path of image from", picturePath + "");
                xIvProfile.setImageBitmap(thumbnail);
                BitMapToString(thumbnail);
            }
        }
    }


    /**
     * PNG is lossless, so the quality argument 60 is ignored. Base64.DEFAULT breaks the output
     * into lines. The result is both stored in strImg and returned.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,60, baos);
        byte [] b=baos.toByteArray();
        strImg = Base64.encodeToString(b, Base64.DEFAULT);

        return strImg;
    }

    // Scales the image so that its longer side equals maxSize, keeping the aspect ratio.
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // For 800x600 the ratio is 1.333, giving 400x300; for 600x800 it is 0.75, giving 300x400.
        // A square falls to the else branch and becomes 400x400. Smaller images are scaled up, and
        // the int cast drops fractions: 1000x333 has ratio 3.003, so the height becomes 133.
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    private void openDialog(){

        // A new dialog is built on each open, so the EditText fields always point at the latest
        // dialog.
        changePasswordDialog = new Dialog(m_context);
        changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changePasswordDialog.setCancelable(true);
        changePasswordDialog.setContentView(R.layout.dialog_change_password);
        // The dialog window is stretched to fill the screen in both directions.
        changePasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        edit_currentPassword = (EditText) changePasswordDialog.findViewById(R.id.editCurrentPassword);
        edit_newPassword = (EditText) changePasswordDialog.findViewById(R.id.editNewPassword);
        edit_confirmPassword = (EditText) changePasswordDialog.findViewById(R.id.editConfirmPassword);
        Button btn_Change = (Button) changePasswordDialog.findViewById(R.id.btnChange);



        btn_Change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChangePassword();
            }
        });

        changePasswordDialog.show();
    }

    private void sendChangePassword(){
        // Checks run in order, and the first one that fails shows a toast and returns before any
        // request is made.
        if (edit_currentPassword.getText().toString().isEmpty()){
            Toast.makeText(m_context,"Input current password.",Toast.LENGTH_SHORT).show();
            return;
        }
        if (edit_newPassword.getText().toString().isEmpty()){
            Toast.makeText(m_context,"Input new password.",Toast.LENGTH_SHORT).show();
            return;
        }
        if (edit_confirmPassword.getText().toString().isEmpty()){
            Toast.makeText(m_context,"Input confirm password.",Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed current password is compared with the one saved in preferences.
        if (!edit_currentPassword.getText().toString().equals(m_strPassword)){
            Toast.makeText(m_context,"Password is wrong.",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!edit_newPassword.getText().toString().equals(edit_confirmPassword.getText().toString())){
            Toast.makeText(m_context,"Password is not matched.",Toast.LENGTH_SHORT).show();
            return;
        }
        MyUtils.showProgressDialog(m_context,"Uploading...");
        RequestQueue requestQueue= Volley.newRequestQueue(m_context);
        String url = "https://vessel-service.example/WS/VBSPortalMobileService.asmx/ChangePassword";
        // Form-style body with every value URL-encoded. The Password parameter uses the saved
        // value, which the check above has required to equal the typed one.
        String params = "TokenID="
                +Uri.encode(m_strToken)+"&Username="+Uri.encode(m_strUserId)+"&Password="+Uri.encode(m_strPassword)+"&NewPassword="
                +Uri.encode(edit_newPassword.getText().toString())+"&CallBack=";

        JsonObjectRequest request =MyUtils.postRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs ResponseCode 200 and a ResponseMessage of exactly "Success". A
                    // missing key throws JSONException, which the catch below handles by
                    // dismissing the progress dialog.
                    int responseCode = response.getInt("ResponseCode");
                    if (responseCode == 200){
                        String strStatus = response.getString("ResponseMessage");
                        if (strStatus.equals("Success")){
                            Toast.makeText(m_context,"Success",Toast.LENGTH_SHORT).show();
                            // Storing the new password means later checks in this screen compare
                            // against it.
                            MyUtils.setPreferenceValue(m_context, "Password", edit_newPassword.getText().toString());
                            MyUtils.dismissProgressDialog();
                            // Marks the first drawer item and runs the container search action,
                            // moving the user off this screen before the dialog is closed.
                            MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
                            MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_ContainerSearch, 0);
                            changePasswordDialog.dismiss();

                        }else{
                            MyUtils.dismissProgressDialog();
                            Toast.makeText(m_context,"Failed.",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        MyUtils.dismissProgressDialog();
                        Toast.makeText(m_context,"Server error.",Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.dismissProgressDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only close the progress dialog; no message is shown and the
                // password dialog stays open.
                MyUtils.dismissProgressDialog();

            }
        });

        requestQueue.add(request);
    }
}
