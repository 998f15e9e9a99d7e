/*
 * Builds an email for a finished form and hands it to a mail app. The subject and body depend on
 * whether the form is private. The buyer and seller addresses are read from the form's JSON. The
 * PDF is attached from the fixed temp path on external storage, which is the same path the PDF
 * builder writes to, so that PDF must already exist when this runs. Nothing here checks that the
 * file exists before attaching it.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import dk.rentanex.proapp.forms.FormDocument;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailHandler 
{
	/**
	 * The fragment must be attached to an activity, since its getActivity() result is used to
	 * start the intent.
	 */
	public static void sendEmail(FormDocument currentForm, Fragment fragment)
	{	
	       // This is the subject for private forms; the non-private branch replaces it.
	       String emailSubject = "ACME Slutseddel";
	       String emailText = "";
	       
	       // Private forms get the private-sale text; any other form gets the dealer-addendum
	       // subject and text.
	       if(currentForm.isPrivateForm())
	       {
	    	   emailText = "ACME slutseddel\n" +
	    	   				"\n" +
	    	   				"Tak fordi du valgte at benytte ACMEs digitale slutseddel mellem private. Vedh\ufffdftet denne mail finder du et PDF-dokument med den udfyldte slutseddel. ACME anbefaler, at I omregistrerer bilen sammen, inden den skifter ejer.\n" +
	    	   				"\n" +
	    	   				"Er et medlemskab af ACME noget for dig?\n" +
	    	   				"Er du ikke allerede medlem af ACME, er det m\ufffdske netop nu, du skal overveje det. Med et medlemskab f\ufffdr du:\n" +
	    	   				"\n" +
	    	   				"\ufffd         Forbrugermagasinet Motor 11 gange om \ufffdret\n" +
	    	   				"\ufffd         Juridisk og teknisk hj\ufffdlp\n" +
	    	   				"\ufffd         Rabat p\ufffd bl.a. benzin og autov\ufffdrksteder\n" +
	    	   				"\ufffd         Rabat i ACMEs netbutik, p\ufffd bilsyn og biltest\n" +
	    	   				"\ufffd         Adgang til vejhj\ufffdlp og bilforsikring til medlemspris\n" +
	    	   				"\n" +
	    	   				"L\ufffds mere om et medlemskab af ACME - http://www.acme.example/bliv-medlem\n" +
	    	   				"Med venlig hilsen\n" +
	    	   				"ACME";
	       }
	       else
	       {
	       	   emailSubject = "ACME till\ufffdg til bilforhandlerens slutseddel";

	    	   emailText = "ACME till\ufffdg til bilforhandlerens slutseddel\n" +
	    	   				"\n" +
	    	   				"Tak fordi du valgte at benytte ACMEs till\ufffdg til bilforhandlerens slutseddel. Du skal indsende b\ufffdde bilforhandlerens slutseddel og till\ufffdgget til ACME hurtigst muligt, efter du har skrevet under. Gerne samme dag. ACME vil inden for 24 timer (p\ufffd hverdage) fra modtagelsen vende tilbage med en gennemgang af till\ufffdg og slutseddel. K\ufffdber har fem dages indsigelsesret ved brug af ACME till\ufffdg til bilforhandlerens slutseddel.\n" +
	    	   				"Send slutsedlen via. ACMEs hjemmeside \ufffd www.acme.example/indsend-slutseddel . eller via. denne mailadresse raadgivningen@acme.example . Husk, at du skal v\ufffdre medlem for at kunne benytte dig af servicen.\n" +
	    	   				"\n" +
	    	   				"Er et medlemskab noget for dig?\n" +
	    	   				"Er du ikke allerede medlem af ACME, er det m\ufffdske netop nu, du skal overveje det. Med et medlemskab af ACME, f\ufffdr du ogs\ufffd:\n" +
	    	   				"\n" +
	    	   				"\ufffd         Forbrugermagasinet Motor 11 gange om \ufffdret\n" +
	    	   				"\ufffd         Juridisk og teknisk hj\ufffdlp\n" +
	    	   				"\ufffd         Rabat p\ufffd bl.a. benzin og autov\ufffdrksteder\n" +
	    	   				"\ufffd         Rabat i ACMEs netbutik, p\ufffd bilsyn og biltest\n" +
	    	   				"\ufffd         Adgang til vejhj\ufffdlp og bilforsikring til medlemspris\n" +
	    	   				"\n" +
	    	   				"L\ufffds mere om et medlemskab af ACME - http://www.acme.example/bliv-medlem\n" +
	    	   				"Med venlig hilsen\n" +
	    	   				"ACME";
	       }//end if/else
	       
	       // This stays null if the form's JSON cannot be parsed. The address lookup below then
	       // throws and is caught, so both recipients stay null and the mail still opens.
	       JSONObject jForm = null;
			try 
			{
				jForm = new JSONObject (currentForm.getJSONFormAsString());
			} 
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}//end try/catch
			
           //Create the intent.
           Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse("mailto:"));
           // The message/rfc822 type limits the matching apps to ones that handle email.
           emailIntent.setType("message/rfc822");

           // Index 0 is the buyer and index 1 the seller. Each slot is filled as soon as its own
           // lookup succeeds, so a missing seller address leaves only slot 1 null.
           String recipients[] = new String[2];
           
           //Get the emailadresses from the form and fill out the intent.
          	try 
           	{
               recipients[0] = jForm.getJSONObject("email_koeber").getString("value");
               recipients[1] = jForm.getJSONObject("email_saelger").getString("value");
           	} 
           	catch (Exception e1) 
           	{
           		//Missing addresses are left empty.
           	}//End try/catch
          
           // EXTRA_EMAIL takes a String array, and any slot left null is passed along unchanged.
           emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
           emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
           emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
           ArrayList<Uri> uris = new ArrayList<Uri>();
           
           //Add the PDF as attachment.
           for (int i = 1; i <= 1; i++) 
           {
			   // This is the same path the PDF builder writes to, so the attachment is whichever
			   // PDF was built most recently.
			   File fileIn = 
					   new File(Environment.getExternalStorageDirectory() + 
							   		"/fdmslutseddel/temp/" + "Slutseddel" + ".pdf");
			   uris.add(Uri.fromFile(fileIn));
			   emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}//End for
		 
           //Send the mail.
           try 
           {
               // If no app can handle the intent, the exception is only logged and no mail is
               // sent.
               fragment.getActivity().startActivity(emailIntent);
           } 
           catch (ActivityNotFoundException e) 
           {
        	   e.printStackTrace();
           }//End try/catch
	}
}
