/*
 * Loads a contact's photo as a Bitmap. The stored id is appended to the contacts URI, and the
 * photo stream is read through the content resolver.
 */
package iclass.mathflat.parent.student.imageview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactImage implements SmartImage {

	private final long contactId;

	public ContactImage(long contactId) {
		this.contactId = contactId;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		final ContentResolver contentRes = context.getContentResolver();
		
		try {
			final InputStream contactPhotoStream = ContactsContract.Contacts
					.openContactPhotoInputStream(contentRes,
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
			
			// If there is no photo stream, control falls through to the null return.
			if (contactPhotoStream != null) {
				return BitmapFactory.decodeStream(contactPhotoStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
