/*
 * Lets the user send a story by email from the navigation screen, with a gallery photo or video, a
 * new camera capture, or no attachment. The recipient comes from the text after a marker in the
 * display block's URL, falling back to a string resource. onVResume rebuilds three tagged rows
 * that onClick switches on. Gallery and camera flows finish in onActivityResult, which resolves a
 * file path or reuses the capture Uri and passes it to sendEmail. The capture Uri is kept in the
 * saved instance state, so it is still available if the fragment is recreated while the camera
 * runs.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.ShareManager;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;

import java.io.File;

public class SubmitStoryFragment extends VerveFragment implements View.OnClickListener {

    public static final int CODE_GALLERY_PHOTO = 1327;
    public static final int CODE_GALLERY_VIDEO = 1328;
    /**
     * Both camera modes share this code because the target file Uri is already stored in
     * attachmentUri before launch.
     */
    public static final int CODE_CAMERA = 1329;

    /**
     * Stored as the tag of each row; UNKNOWN stands in when a tag is not this enum.
     */
    public enum SubmitStoryType {
        UNKNOWN,
        CHOOSE_PHOTO_OR_VIDEO,
        TAKE_PHOTO_OR_VIDEO,
        COMPOSE_EMAIL
    }

    /**
     * Recipient parsed from the block URL; null or empty makes sendEmail use the send_story_to
     * resource.
     */
    private String sendTo = null;

    private File attachmentDir = null;
    /**
     * String form of the file Uri the camera was told to write to, set just before the capture is
     * launched.
     */
    private String attachmentUri = null;

    private LinearLayout settingsContainer;

    @Override
    public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The display block that supplies the recipient is only reachable through the navigation
        // host.
        if (!(getActivity() instanceof NavigationActivity))
            throw new IllegalStateException("This fragment is made for NavigationActivity only");

        String url = ((NavigationActivity)getActivity()).getContentFragmentDisplayBlock().getXmlUrl();
        try {
            // Everything after the marker becomes the recipient, 9 being the marker's length; for
            // "x usernews:abc", sendTo is "abc". A missing marker leaves sendTo null, and any
            // exception such as a null url is swallowed with the same result.
            int markerIndex = url.indexOf("usernews:");
            if (markerIndex >= 0)
                sendTo = url.substring(markerIndex + 9);
        } catch (Exception ignored) {
        }

        // The camera output folder on external storage is created up front so the capture can be
        // written into it.
        attachmentDir = new File(Environment.getExternalStorageDirectory().getPath(), "garrotor");
        attachmentDir.mkdirs();
        // Restores the pending capture Uri after the fragment is recreated.
        if (savedInstanceState != null) {
            attachmentUri = savedInstanceState.getString("attachmentUri");
        }


        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.settings_screen, null);

        settingsContainer = (LinearLayout)view.findViewById(R.id.settingsContainer);

        return view;
    }

    @Override
    public void onVSaveInstanceState(Bundle outState) {
        super.onVSaveInstanceState(outState);
        outState.putString("attachmentUri", attachmentUri);
    }

    @Override
    public void onVResume() {
        super.onVResume();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Rows are rebuilt on every resume; clearing first keeps them from piling up.
        settingsContainer.removeAllViews();

        View item;

        item = inflater.inflate(R.layout.settings_item_with_arrow, null);
        ((TextView)item.findViewById(R.id.textLeft)).setText(R.string.choose_photo_or_video);
        item.setOnClickListener(this);
        // The tag is what onClick switches on to choose the flow.
        item.setTag(SubmitStoryType.CHOOSE_PHOTO_OR_VIDEO);
        settingsContainer.addView(item);

        item = inflater.inflate(R.layout.settings_item_with_arrow, null);
        ((TextView)item.findViewById(R.id.textLeft)).setText(R.string.take_photo_or_video);
        item.setOnClickListener(this);
        item.setTag(SubmitStoryType.TAKE_PHOTO_OR_VIDEO);
        settingsContainer.addView(item);

        item = inflater.inflate(R.layout.settings_item_with_arrow, null);
        ((TextView)item.findViewById(R.id.textLeft)).setText(R.string.compose_email);
        item.setOnClickListener(this);
        item.setTag(SubmitStoryType.COMPOSE_EMAIL);
        settingsContainer.addView(item);
    }

    @Override
    public void onClick(View v) {

        SubmitStoryType type;

        try {
            // A tag of another type fails the cast and falls through to UNKNOWN.
            type = (SubmitStoryType)v.getTag();
        } catch (Exception ignored) {
            type = SubmitStoryType.UNKNOWN;
        }

        switch (type) {
            case CHOOSE_PHOTO_OR_VIDEO:
                String[] items = new String[2];
                items[0] = getResources().getString(R.string.photo);
                items[1] = getResources().getString(R.string.video);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.select_media);
                builder.setCancelable(true);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Position 0 is photo and 1 is video, matching the items array order.
                        if (position == 0) {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(galleryIntent, getResources().getString(R.string.select_picture)), SubmitStoryFragment.CODE_GALLERY_PHOTO);
                        } else {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("video/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(galleryIntent, getResources().getString(R.string.select_video)), CODE_GALLERY_VIDEO);
                        }
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                break;
            case TAKE_PHOTO_OR_VIDEO:
                items = new String[2];
                items[0] = getResources().getString(R.string.photo);
                items[1] = getResources().getString(R.string.video);
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                builder2.setTitle(R.string.select_media);
                builder2.setCancelable(true);
                builder2.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            // Fixed file names mean each capture overwrites the previous
                            // attachment of the same kind.
                            File photo = new File(attachmentDir, "attachment.jpg");
                            Uri photoUri = Uri.fromFile(photo);
                            // Recorded before launch because onActivityResult reads this field
                            // rather than the camera's result intent.
                            attachmentUri = photoUri.toString();
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(cameraIntent, CODE_CAMERA);
                        } else {
                            File video = new File(attachmentDir, "attachment.3gp");
                            Uri videoUri = Uri.fromFile(video);
                            attachmentUri = videoUri.toString();
                            final Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                            startActivityForResult(videoIntent, CODE_CAMERA);
                        }
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert2 = builder2.create();
                alert2.show();
                break;
            case COMPOSE_EMAIL:
                // Opens the email with an empty attachment string.
                sendEmail("");
                break;
            default:
                Logger.logDebug("SubmitStory type: "+type.toString()+" ?!?");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == CODE_GALLERY_PHOTO) || (requestCode == CODE_GALLERY_VIDEO)) {
                Uri selectedImage = intent.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = VerveApplication.getInstance().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String filePath = selectedImage.toString();
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    if (path != null) {
                        filePath = "file://"+path;
                    }
                    cursor.close();
                }

                sendEmail(filePath);

            } else if (requestCode == CODE_CAMERA) {
                // Uses the Uri stored before launch, which may have come back from the saved
                // instance state; nothing is sent when it is null.
                if (attachmentUri != null) {
                    sendEmail(attachmentUri);
                }
            }
        }
    }

    public void sendEmail(String attachment) {
        // The fallback recipient is stored in sendTo, so later sends reuse it without reading the
        // resource again.
        if ((sendTo == null) || (sendTo.length() == 0))
            sendTo = this.getResources().getString(R.string.send_story_to);
        // Subject and body are formatted from resources with the app name, the API's application
        // version and the locale key.
        ShareManager.getInstance().sendEmail(
                sendTo,
                getString(R.string.send_story_subject, getString(R.string.app_name)),
                getString(R.string.send_story_body, getString(R.string.app_name), VerveApplication.getInstance().api_getApiInfo().getApplicationVersion(), VerveApplication.getInstance().api_getLocale().getKey()),
                attachment,
                getString(R.string.send_a_story_via_email),
                this.getActivity()
        );
    }

}
