/*
 * Offers three ways to hand content to other installed apps: opening a link, composing an email,
 * and sharing a content item as plain text. Each method asks the PackageManager which activities
 * can handle a template intent. With no match it only logs a debug message. Where allowed it
 * launches a single match directly; otherwise it shows an AlertDialog listing each app's icon and
 * label. Tapping a row builds a new intent from the captured final arguments, pins it to that
 * row's activity, starts it and dismisses the dialog.
 */
package com.syranex.umassminutemen.android.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.v2.VerveActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveFragmentActivity;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;

import java.util.List;

public class ShareManager {
    /**
     * Eagerly created single instance returned by getInstance; the class holds no other state, so
     * each call works only from its own arguments.
     */
    private static ShareManager me = new ShareManager();
    public static ShareManager getInstance(){
        return me;
    }
    /**
     * Opens the LINK externally in the web browser
     * @param url the link to open in the web browser
     */
    public void openBrowser(String url, final Context context){
        // The same PackageManager later loads the icon and label of each row in the chooser
        // adapter.
        final PackageManager pm = VerveApplication.getInstance().getPackageManager();
        final Uri uri = Uri.parse(url);
        Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        // The number of resolved activities picks the path: zero only logs, one launches directly,
        // and two or more builds the chooser dialog.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(browserIntent, 0);
        if (activityList.size()<=0){
            Logger.logDebug("Opening browser failed. No supporting activities.");
        } else if (activityList.size()==1){
            // if only one activity to pick, just open it
            browserIntent.setClassName(activityList.get(0).activityInfo.packageName, activityList.get(0).activityInfo.name);
            // The setClassName call above pins the intent to the one resolved activity, so the
            // system never asks the user to pick.
            context.startActivity(browserIntent);
        } else {
            // show chooser in a dialog
            final ListAdapter adapter = new ArrayAdapter<ResolveInfo>(context,R.layout.share_row,activityList){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The adapter's context must be an Activity, because its layout inflater is
                    // used here; a plain non-Activity Context would throw ClassCastException.
                    // Every row is inflated fresh from share_row.
                    View row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.share_row, null);
                    ((ImageView) row.findViewById(R.id.imgShare)).setImageDrawable(getItem(position).loadIcon(pm));
                    ((TextView) row.findViewById(R.id.textShare)).setText(getItem(position).loadLabel(pm).toString());
                    return row;
                }
            };
            // dialog button listener
            class DialogButtonListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    // For single-choice items, Android passes the tapped row's position as button,
                    // and that position indexes activityList directly; the BUTTON_POSITIVE and
                    // BUTTON_NEGATIVE constants are negative, so they never collide with a
                    // position.
                    if (button==DialogInterface.BUTTON_POSITIVE){
                        dialog.dismiss();
                    } else if (button==DialogInterface.BUTTON_NEGATIVE){
                        dialog.dismiss();
                    } else {
                        // A fresh VIEW intent is built at tap time from the captured uri, e.g.
                        // tapping the second row launches activityList.get(1).
                        Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        browserIntent.setClassName(activityList.get(button).activityInfo.packageName, activityList.get(button).activityInfo.name);
                        context.startActivity(browserIntent);
                        dialog.dismiss();
                    }
                }
            }
            // One listener serves both the cancel button and the list rows, telling them apart by
            // the button value.
            DialogButtonListener listener = new DialogButtonListener();
            // create and show the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.open_link_with_);
            builder.setNegativeButton(R.string.cancel, listener);
            // Passing -1 leaves no row preselected, and a tap fires the listener at once, with no
            // confirm button needed.
            builder.setSingleChoiceItems(adapter, -1, listener);
            AlertDialog chooserDialog = builder.create();
            // A context of either app activity type receives the dialog through its
            // showChooserDialog; any other context shows the dialog directly.
            if (context instanceof VerveActivity) {
                ((VerveActivity) context).showChooserDialog(chooserDialog);
            } else if (context instanceof VerveFragmentActivity) {
                ((VerveFragmentActivity) context).showChooserDialog(chooserDialog);
            } else {
                chooserDialog.show();
            }
        }
    }

    /**
     * Opens an email activity such as Gmail or Android Mail
     * @param to email to
     * @param subject email subject
     * @param content email contents
     * @param attachment URI to attachment or null
     * @param dialogTitle title of dialog shown when choosing between programs
     * @param context activity using this function.
     */
    public void sendEmail(final String to, final String subject, final String content, final String attachment, String dialogTitle, final Context context){
        final PackageManager pm = VerveApplication.getInstance().getPackageManager();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the query to apps that declare they handle email
        // messages.
        emailIntent.setType("message/rfc822");
        final List<ResolveInfo> activityList = pm.queryIntentActivities(emailIntent, 0);
        // Same branching as openBrowser: zero matches only logs, one match launches directly,
        // several show the chooser.
        if (activityList.size()<=0){
            Logger.logDebug("Sending email failed. No supporting activities.");
        } else if (activityList.size()==1){
            // if there's only one compatible app, there's no need to show a chooser.
            if (to!=null && to.length()>0){
                // Each extra is added only when its argument is non-null and non-empty;
                // EXTRA_EMAIL expects an array, so the single recipient is wrapped in a
                // one-element array.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
            }
            if (subject!=null && subject.length()>0){
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            }
            if (content!=null && content.length()>0){
                // content is read as HTML and converted to styled text, so "<b>Hi</b>" arrives as
                // a bold "Hi".
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(content));
            }
            if (attachment!=null && attachment.length()>0){
                // attachment must be a URI string; it is parsed and sent as EXTRA_STREAM.
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(attachment));
            }
            emailIntent.setClassName(activityList.get(0).activityInfo.packageName, activityList.get(0).activityInfo.name);
            context.startActivity(emailIntent);
        } else {
            // multiple compatible apps, show the dialog
            final ListAdapter adapter = new ArrayAdapter<ResolveInfo>(context,R.layout.share_row,activityList){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.share_row, null);
                    ((ImageView) row.findViewById(R.id.imgShare)).setImageDrawable(getItem(position).loadIcon(pm));
                    ((TextView) row.findViewById(R.id.textShare)).setText(getItem(position).loadLabel(pm).toString());
                    return row;
                }
            };
            class DialogButtonListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (button==DialogInterface.BUTTON_POSITIVE){
                        dialog.dismiss();
                    } else if (button==DialogInterface.BUTTON_NEGATIVE){
                        dialog.dismiss();
                    } else {
                        // At tap time the intent is rebuilt with the same type and extras from the
                        // captured final parameters, then pinned to the chosen row's activity.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        if (to!=null && to.length()>0){
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                        }
                        if (subject!=null && subject.length()>0){
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        }
                        if (content!=null && content.length()>0){
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(content));
                        }
                        if (attachment!=null && attachment.length()>0){
                            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(attachment));
                        }
                        emailIntent.setClassName(activityList.get(button).activityInfo.packageName, activityList.get(button).activityInfo.name);
                        context.startActivity(emailIntent);
                        dialog.dismiss();
                    }
                }
            }
            DialogButtonListener listener = new DialogButtonListener();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The title is set only for a non-empty dialogTitle; otherwise the chooser shows no
            // title.
            if (dialogTitle != null && dialogTitle.length()>0){
                builder.setTitle(dialogTitle);
            }
            builder.setNegativeButton(R.string.cancel, listener);
            builder.setSingleChoiceItems(adapter, -1, listener);
            AlertDialog chooserDialog = builder.create();
            if (context instanceof VerveActivity) {
                ((VerveActivity) context).showChooserDialog(chooserDialog);
            } else if (context instanceof VerveFragmentActivity) {
                ((VerveFragmentActivity) context).showChooserDialog(chooserDialog);
            } else {
                chooserDialog.show();
            }
        }
    }

    /**
     * Opens a dialog to choose from various sharing methods like Facebook or Email
     * @param displayBlock needed for reporting sharing
     * @param item share this content item using the dialog
     * @param context share activity
     */
    public void share(final DisplayBlock displayBlock, final ContentItem item, final Context context){
        final PackageManager pm = VerveApplication.getInstance().getPackageManager();
        final String appName = context.getString(R.string.app_name);
        // Store link built from this application's own package name, placed after id= in the
        // format string.
        final String appLink = String.format("https://play.google.com/store/apps/details?id=%s", VerveApplication.getInstance().getPackageName());
        // share_body receives the item title, item link, app name and store link as its arguments
        // in that order; share_title receives the app name and item title.
        final String body  = context.getString(R.string.share_body, item.getTitle(), item.getLink(), appName, appLink);
        final String title = context.getString(R.string.share_title,appName,item.getTitle());
        Logger.logDebug("Sharing with title:" + title + ", and body:" + body);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Plain-text ACTION_SEND matches any app that accepts a text share.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        // Unlike the other two methods, a single match still goes through the chooser, so every
        // share passes through the listener and is reported.
        if (activityList.size()<=0){
            Logger.logDebug("Sharing failed. No supporting activities.");
        } else{
            final ListAdapter adapter = new ArrayAdapter<ResolveInfo>(context,R.layout.share_row,activityList){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.share_row, null);
                    ((ImageView) row.findViewById(R.id.imgShare)).setImageDrawable(getItem(position).loadIcon(pm));
                    ((TextView) row.findViewById(R.id.textShare)).setText(getItem(position).loadLabel(pm).toString());
                    return row;
                }
            };
            class DialogButtonListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (button==DialogInterface.BUTTON_POSITIVE){
                        dialog.dismiss();
                    } else if (button==DialogInterface.BUTTON_NEGATIVE){
                        dialog.dismiss();
                    } else {
                        // Text depends on the chosen target: the activity
                        // com.twitter.android.PostActivity gets share_twitter with title and link,
                        // any package whose name contains "bluetooth" gets only the link, and
                        // every other target gets the full body.
                        ActivityInfo activity = activityList.get(button).activityInfo;
                        final String content;
                        if ("com.twitter.android.PostActivity".equals(activity.name)){
                            // Twitter gets a shorter share text
                            content = context.getString(R.string.share_twitter,item.getTitle(), item.getLink());
                        } else if (activity.packageName.contains("bluetooth")){
                            // Bluetooth gets only the direct link
                            content = item.getLink();
                        } else {
                            content = body;
                        }
                        // The row's visible label is reported as the share type before the target
                        // activity is started.
                        final String selectedShare = activityList.get(button).loadLabel(pm).toString() ;
                        VerveApplication.getInstance().reportSharing(displayBlock, item, selectedShare);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // The same title goes out as the subject for every target, even when the
                        // text itself was shortened.
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                        shareIntent.setClassName(activity.packageName, activityList.get(button).activityInfo.name);
                        context.startActivity(shareIntent);
                        dialog.dismiss();
                    }
                }
            }
            DialogButtonListener listener = new DialogButtonListener();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.share_using_);
            builder.setNegativeButton(R.string.cancel, listener);
            builder.setSingleChoiceItems(adapter, -1, listener);
            AlertDialog chooserDialog = builder.create();
            if (context instanceof VerveActivity) {
                ((VerveActivity) context).showChooserDialog(chooserDialog);
            } else if (context instanceof VerveFragmentActivity) {
                ((VerveFragmentActivity) context).showChooserDialog(chooserDialog);
            } else {
                chooserDialog.show();
            }
        }
    }
}
