/*
 * Builds a plain-text feedback email when tapped. The body lists the device model, OS codename,
 * API level and app version. It is sent through the system chooser, so the user picks the mail
 * app.
 */
package com.obdarix.manga.screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

class FeedbackEmailClickListener implements View.OnClickListener {
    final Prefs_Activity activity;
    
    FeedbackEmailClickListener(Prefs_Activity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String mailContent = "MODEL: " + android.os.Build.MODEL + "\n";
        mailContent += "CODENAME: " + android.os.Build.VERSION.CODENAME + "\n";
        
        String versionName = "";
        
        // If the package lookup fails, versionName stays empty and the body reads "APP VERSION: "
        // with nothing after it.
        try {
            versionName = activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        mailContent += "API LEVEL: " + android.os.Build.VERSION.SDK_INT + "\n";
        mailContent += "APP VERSION: " + versionName + "\n";
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Send feedback for Manga Reader");

        // Putting EXTRA_TEXT again on the next line replaces this empty value, so the device
        // report ends up as the body.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailContent);
        emailIntent.setType("text/plain");
        // The chooser makes the user pick a mail app each time, instead of going straight to a
        // default handler.
        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
}
