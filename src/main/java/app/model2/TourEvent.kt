/*
 * Base type for workflow events that carry a single event marker string and can be parceled or
 * serialized. Its methods map the marker to its past-tense form or, for markers with a leading
 * minus, to the state that comes before it. The companion parses button definitions from text into
 * text or image subclasses.
 */
package app.model2

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import app.model.ImageRef
import com.renvizo.v6online.R
import java.io.Serializable

abstract class TourEvent : Parcelable, Serializable
{
	@JvmField
	var event: String? = null

	constructor()
	{

	}

	// Reads the one string that writeToParcel writes; a subclass that adds fields must keep this
	// read order.
	constructor(source: Parcel)
	{
		event = source.readString()
	}

	fun getPastEvent(): String?
	{
		// A null event gives null, and an unknown marker also falls through to null.
		val ev = event ?: return null
		return when (ev)
		{
			"#StationStart#" -> "#StationStarted#"
			"#StationLeave#" -> "#StationLeft#"
			"#StationReach#" -> "#StationReached#"
			"#StationEnd#" -> "#StationEnded#"
			"#TourStart#" -> "#TourStarted#"
			"#TourEnd#" -> "#TourEnded#"
			else -> null
		}
	}

	fun getReverseEvent(): String?
	{
		// Only markers with a leading "-" match; for example, "-#TourEnd#" maps to
		// "#TourStarted#".
		val ev = event ?: return null
		return when (ev)
		{
			"-#StationStart#" -> "#StationReached#"
			"-#StationLeave#" -> "#StationEnded#"
			"-#StationReach#" -> "#StationOpened#"
			"-#StationEnd#" -> "#StationStarted#"
			"-#TourStart#" -> "#TourOpened#"
			"-#TourEnd#" -> "#TourStarted#"
			else -> null
		}
	}

	fun isReverse(): Boolean
	{
		// True for a "-" anywhere in the marker, not only at the start; a null event counts as
		// false.
		return event?.contains("-") ?: false
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.writeString(event)
	}

	companion object
	{
		fun parseButton(context: Context, string: String): TourEvent?
		{
			try
			{
				if (string.contains("@@TEXTBUTTON@@"))
				{
					val textStatusButton = TextStatusButtonDefinition()
					// Skips the first 15 characters and drops the last one, so
					// "@@TEXTBUTTON@@(Go,#FF0000)" gives "Go,#FF0000"; a string that is too short
					// throws, and the outer catch returns null.
					val buttonText = string.trim { it <= ' ' }.run { substring(15, length - 1) }
					val split = buttonText.split(",".toRegex()).toTypedArray()
					textStatusButton.text = split[0]
					if (split.size > 1)
					{
						try
						{
							// A colour that fails to parse is printed and ignored, and the button
							// is still returned with its default color.
							textStatusButton.color = Color.parseColor(split[1].trim { it <= ' ' })
						}
						catch (e: Exception)
						{
							e.printStackTrace()
						}

					}
					return textStatusButton
				}
				else if (string.contains("@@IMAGEBUTTON@@"))
				{
					val imageButton = ImageStatusButtonDefinition()
					// Same scheme with one more character for the longer marker; split[0] names
					// the image, and its size comes from workflow_image_size.
					val buttonText = string.trim { it <= ' ' }.run { substring(16, length - 1) }
					val split = buttonText.split(",".toRegex()).toTypedArray()
					imageButton.imageRef = ImageRef(context, split[0], R.integer.workflow_image_size)
					if (split.size > 1)
					{
						try
						{
							imageButton.color = Color.parseColor(split[1].trim { it <= ' ' })
						}
						catch (e: Exception)
						{
							e.printStackTrace()
						}

					}
					return imageButton
				}
			}
			catch (e: Exception)
			{
				e.printStackTrace()
			}

			// Reached when neither marker occurs or when any step above threw.
			return null
		}
	}
}
