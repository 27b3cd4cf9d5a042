/*
 * Displays a fixed English privacy-policy text under a toolbar whose up arrow acts as back.
 * onCreate requests the no-title feature and fullscreen flags before setContentView, then sets up
 * the toolbar and fills the text view with the policy, which is built from string literals.
 * Besides the layout, animations and menu, nothing is read from preferences or resources.
 */
package com.jalriria.luvlingualearngermanpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** Shows the privacy policy. */
public class PrivacyAct extends AppCompatActivity{ 
	
	/**
	 * The title is a fixed English literal rather than a string resource, so it is not localized.
	 */
	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar is not null here because setSupportActionBar has just installed the
		// toolbar.
		getSupportActionBar().setTitle("Privacy Policy");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onBackPressed() {
		// Plays slidein_left and slideout_right, the reverse of the slide pair the menus use when
		// they open a screen.
		super.onBackPressed();
		overridePendingTransition( R.anim.slidein_left, R.anim.slideout_right );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls must precede setContentView; a feature request made after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lay_privacy);
		// Runs after setContentView because it looks the toolbar up in that layout.
		setupToolbar();
		TextView tv = (TextView) findViewById(R.id.textView);
		String privString =new String("PRIVACY POLICY"+
		"\n\nINTRODUCTION\n"+
		"Wordhaven (we, us, our) complies with the New Zealand Privacy Act 1993 (the Act) when dealing with personal information.  Personal information is information about an identifiable individual (a natural person).\n"+	
		"This policy sets out how we will collect, use, disclose and protect your personal information.\n"+
		"This policy does not limit or exclude any of your rights under the Act.  If you wish to seek further information on the Act, see www.privacy.org.nz.\n"+
		"\nCHANGES TO THIS POLICY\n"+
		"We may change this policy by uploading a revised policy onto the website.  The change will apply from the date that we upload the revised policy.\n"+
		"\nWHO DO WE COLLECT YOUR PERSONAL INFORMATION FROM\n"+
		"We collect personal information about you from:\n"+	
		"\u25B2         you, when you provide that personal information to us, " +
			"including via mobile applications (this includes all mobile applications made under the name Wordhaven), the website and any related " +
			"service, through any registration or subscription process, " +
			"through any contact with us (e.g. telephone call or email), or when you buy or use our services and products\n"+	
		"\u25B2         third parties where you have authorised this or the information is publicly available. \n"+	
		"If possible, we will collect personal information from you directly. \n"+
		"\nHOW WE USE YOUR PERSONAL INFORMATION\n"+
		"We will use your personal information: \n"+
		"\u25B2         to verify your identity\n"+
		"\u25B2         to provide services and products to you\n"+
		"\u25B2         to market our services and products to you, including contacting you electronically (e.g. by email for this purpose)\n"+	
		"\u25B2         to improve the services and products that we provide to you\n"+
		"\u25B2         to respond to communications from you, including a complaint\n"+
		"\u25B2         to conduct research and statistical analysis (on an anonymised basis)\n"+
		"\u25B2         to protect and/or enforce our legal rights and interests, including defending any claim\n"+
		"\u25B2         for any other purpose authorised by you or the Act.]\n"+
		"\nDISCLOSING YOUR PERSONAL INFORMATION\n"+
		"We may disclose your personal information to: \n"+
		"\u25B2         another company within our group\n"+
		"\u25B2         any business that supports our services and products, including any person that hosts or " +
			"maintains any underlying IT system or data centre that we use to provide the website or other services and products. Including the Google Play Store (Google Inc.) "+
			"& the App Store (Apple Inc.).\n"+
		"\u25B2         other third parties (for anonymised statistical information)\n"+
		"\u25B2         a person who can require us to supply your personal information (e.g. a regulatory authority)\n"+
		"\u25B2         any other person authorised by the Act or another law (e.g. a law enforcement agency)\n"+
		"\u25B2         any other person authorised by you.\n"+
		"\n[A business that supports our services and products may be located outside New Zealand.  This may " +
			"mean your personal information is held and processed outside New Zealand.] \n"+
		"\nPROTECTING YOUR PERSONAL INFORMATION\n"+
		"We will take reasonable steps to keep your personal information safe from loss, unauthorised activity, or other misuse.\n"+
		"\nACCESSING AND CORRECTING YOUR PERSONAL INFORMATION\n"+ 
		"Subject to certain grounds for refusal set out in the Act, you have the right to access your readily retrievable personal information that we hold "+
		"and to request a correction to your personal information.  Before you exercise this right, we will need evidence to confirm that you are the "+
		"individual to whom the personal information relates.\n"+
		"In respect of a request for correction, if we think the correction is reasonable and we are reasonably able to change the personal information, "+
		"we will make the correction.  If we do not make the correction, we will take reasonable steps to note on the personal information that you "+
		"requested the correction.\n"+
		"If you want to exercise either of the above rights, email us at contact@wordhaven.example.  Your email should provide evidence of who you are "+
		"and set out the details of your request (e.g. the personal information, or the correction, that you are requesting).\n"+
		"We may charge you our reasonable costs of providing to you copies of your personal information or correcting that information.\n"+
		"\nINTERNET USE\n"+
		"While we take reasonable steps to maintain secure internet connections, if you provide us with personal information over the internet, " +
			"the provision of that information is at your own risk.\n"+
		"If you follow a link on our website to another site, the owner of that site will have its own privacy policy relating to your personal information.  " +
		"We suggest you review that site\u2019s privacy policy before you provide personal inform\n"+
		"");
		// Shown as plain text; the policy has no markup, so no formatting is applied.
		tv.setText(privString);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the same main2 menu as the menu screens.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		// The toolbar's up arrow runs onBackPressed, so it gets the same reverse slide animation.
		case android.R.id.home:  
			onBackPressed();
			break; 
		default:
			// Any other item falls through to the default handling.
			returnVal = super.onOptionsItemSelected(item);

		}
		return returnVal;
	}
}
