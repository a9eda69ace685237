package app.format

import a.s.h
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.core.AppLogger
import app.LocalDirectories
import app.Strings
import com.renvizo.v6online.R
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppUtils
{
	@Throws(IOException::class)
	fun createImageFile(): File
	{
		// Create an image file name.
		val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
		// createTempFile inserts a random part between this prefix and ".jpg", so two photos taken
		// in the same second still get distinct files. The prefix must be at least three
		// characters long.
		val imageFileName = "JPEG_" + timeStamp + "_"
		return File.createTempFile(imageFileName, ".jpg", LocalDirectories.cameraDir)
	}

	fun formatIsoDate(value: Date): String
	{
		// There is no zone offset in the pattern, so the text is in the device's default time
		// zone. parseIsoDate reads it back under the same rule.
		val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
		return fmt.format(value)
	}

	// Returns null and logs the error when the start of the text does not match the pattern. Text
	// after a matching date and time is ignored.
	fun parseIsoDate(context: Context, value: String): Date?
	{
		var date: Date? = null
		try
		{
			date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(value)
		}
		catch (e: ParseException)
		{
			AppLogger.logException(context, e)
		}
		return date
	}

	fun formatRelativeDate(date: Date, yearShort: Boolean, showTime: Boolean): String?
	{
		var dateString: String? = null
		var pattern: String? = null
		val c = Calendar.getInstance()
		c.time = date
		// days between the given date and now
		val daysbetween = h.w(date, Date())
		// With showTime, day 0 shows the clock time instead of "today".
		if (daysbetween == 0L && showTime)
		{
			pattern = "HH:mm"
		}
		else if (daysbetween == 0L)
		{
			dateString = Strings.format("today")
		}
		else if (daysbetween == 1L)
		{
			dateString = Strings.format("yesterday")
		}
		else if (daysbetween < 7)
		{
			val day = c.get(Calendar.DAY_OF_WEEK)
			if (Calendar.MONDAY == day)
			{
				dateString = Strings.format("monday")
			}
			else if (Calendar.TUESDAY == day)
			{
				dateString = Strings.format("tuesday")
			}
			else if (Calendar.WEDNESDAY == day)
			{
				dateString = Strings.format("wednesday")
			}
			else if (Calendar.THURSDAY == day)
			{
				dateString = Strings.format("thursday")
			}
			else if (Calendar.FRIDAY == day)
			{
				dateString = Strings.format("friday")
			}
			else if (Calendar.SATURDAY == day)
			{
				dateString = Strings.format("saturday")
			}
			else if (Calendar.SUNDAY == day)
			{
				dateString = Strings.format("sunday")
			}
			else
			{
				pattern = "EEEE"
			}
		}
		else
		{
			// The short form drops the century, and the long form uses the locale's month
			// abbreviation.
			pattern = if (yearShort) "dd.MM.yy" else "dd. MMM yyyy"
		}
		if (pattern != null)
		{
			dateString = DateFormat.format(pattern, c).toString()
		}
		return dateString
	}

	fun getAttrDrawable(attr: Int, context: Context): Drawable?
	{
		val styledAttributes = context.obtainStyledAttributes(intArrayOf(attr))
		// The TypedArray is recycled even if getDrawable throws. The result is null when the theme
		// does not set the attribute.
		try
		{
			return styledAttributes.getDrawable(0)
		}
		finally
		{
			styledAttributes.recycle()
		}
	}

	fun getVersionName(context: Context): String
	{
		// Stays empty when the package lookup fails.
		var version = ""
		try
		{

			val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
			version = String.format(context.getString(R.string.version), pInfo.versionName)
		}
		catch (e: PackageManager.NameNotFoundException)
		{
			AppLogger.logException(context, e)
		}
		return version
	}

	fun hideKeyboard(activity: Activity)
	{
		val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
		// Falls back to a new View when nothing has focus, so the window token is never read from
		// null.
		inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
	}

}
