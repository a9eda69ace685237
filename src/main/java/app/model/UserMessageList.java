/*
 * Mirrors a JSON array of message groups into a sorted list of PositionGroup objects, each holding
 * an ordered list of Message entries. updateFromJson matches groups by the pair SourceSYS and
 * SourceID, and messages by ID within their group. It reuses existing objects, updates their
 * fields, drops whatever the JSON no longer lists and sorts both levels. save then writes the
 * whole list to a cache file with Java serialization. The group lookup and save both hold the
 * list's monitor.
 */
package app.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.StorageFiles;
import app.format.AppUtils;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class UserMessageList extends ArrayList<PositionGroup> implements Serializable {
    @Override // java.util.ArrayList
    public final boolean contains(Object obj) {
        // Type guards make a lookup with a non-PositionGroup argument report absence instead of
        // reaching PositionGroup equality.
        if (!(obj instanceof PositionGroup)) {
            return false;
        }
        return super.contains(obj);
    }

    @Override // java.util.ArrayList
    public final int indexOf(Object obj) {
        if (!(obj instanceof PositionGroup)) {
            return -1;
        }
        return super.indexOf(obj);
    }

    @Override // java.util.ArrayList
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof PositionGroup)) {
            return -1;
        }
        return super.lastIndexOf(obj);
    }

    @Override // java.util.ArrayList
    public final boolean remove(Object obj) {
        if (!(obj instanceof PositionGroup)) {
            return false;
        }
        return super.remove(obj);
    }

    public final void updateFromJson(Context context, JSONArray jUserMessages) throws JSONException {
        PositionGroup msgGroup;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(jUserMessages, "jUserMessages");
        ArrayList<PositionGroup> newData = new ArrayList<>();
        int c = jUserMessages.length();
        if (c > 0) {
            int i = 0;
            do {
                int i2 = i;
                i++;
                // A JSONException from any missing key escapes mid-merge: groups and messages
                // already handled stay updated, while stale removal and sorting for the remaining
                // data are skipped.
                JSONObject jUserMessage = jUserMessages.getJSONObject(i2);
                // A group is identified by both numbers together: SourceSYS 3 with SourceID 17
                // matches only a group whose sourceSys is 3 and sourceId is 17, not one that
                // shares just one of them.
                int asId = jUserMessage.getInt("SourceSYS");
                int asLine = jUserMessage.getInt("SourceID");
                synchronized (this) {
                    Iterator<PositionGroup> it = iterator();
                    do {
                        if (!it.hasNext()) {
                            msgGroup = null;
                            break;
                        }
                        msgGroup = it.next();
                    } while (msgGroup.sourceSys != asId || msgGroup.sourceId != asLine);
                }
                // A new group gets its key set here; sortOrder and title are filled below for new
                // and reused groups alike.
                if (msgGroup == null) {
                    msgGroup = new PositionGroup();
                    msgGroup.sourceSys = asId;
                    msgGroup.sourceId = asLine;
                    add(msgGroup);
                }
                Intrinsics.checkNotNullExpressionValue(jUserMessage, "jUserMessage");
                msgGroup.sortOrder = jUserMessage.getInt("Pos");
                msgGroup.title = jUserMessage.getString("Name");
                // Merge the group's messages the same way as the groups themselves
                JSONArray jMessages = jUserMessage.getJSONArray("Messages");
                ArrayList<Message> newMessages = new ArrayList<>();
                int messageCount = jMessages.length();
                if (messageCount > 0) {
                    int m = 0;
                    do {
                        JSONObject jMessage = jMessages.getJSONObject(m);
                        m++;
                        int messageId = jMessage.getInt("ID");
                        Message message;
                        // The message lookup scans the group's entries by id without holding any
                        // lock.
                        Iterator<Message> messageIt = msgGroup.entries.iterator();
                        do {
                            if (!messageIt.hasNext()) {
                                message = null;
                                break;
                            }
                            message = messageIt.next();
                        } while (message.id != messageId);
                        if (message == null) {
                            message = new Message();
                            message.id = messageId;
                            msgGroup.entries.add(message);
                        }
                        Intrinsics.checkNotNullExpressionValue(jMessage, "jMessage");
                        message.index = jMessage.getInt("Pos");
                        message.type = jMessage.getInt("Type");
                        String sendAt = jMessage.getString("SendAtDT");
                        Intrinsics.checkNotNullExpressionValue(sendAt, "jMessage.getString(\"SendAtDT\")");
                        message.sentAt = AppUtils.parseIsoDate(context, sendAt);
                        message.plainText = jMessage.getString("MessagePlain");
                        message.statusCode = jMessage.getInt("StatusSYS");
                        newMessages.add(message);
                    } while (m < messageCount);
                }
                // The backward walk keeps indices valid while removing. Message does not override
                // equals, so contains tests identity, which matches the instances collected in
                // newMessages; a group whose Messages array is empty ends with no entries.
                for (int m = msgGroup.entries.size() - 1; m >= 0; m--) {
                    Message message = msgGroup.entries.get(m);
                    if (!newMessages.contains(message)) {
                        msgGroup.entries.remove(message);
                    }
                }
                List<Message> messages = msgGroup.entries;
                // Sorts by index. Collections.sort is stable, so messages with equal index keep their
                // current relative order.
                if (messages.size() > 1) {
                    Collections.sort(messages);
                }
                // Only groups present in the JSON reach newData, which drives the removal pass
                // below.
                newData.add(msgGroup);
            } while (i < c);
        }
        // Drop groups that are no longer part of the JSON data
        int i3 = super.size() - 1;
        if (0 <= i3) {
            while (true) {
                int i4 = i3 - 1;
                PositionGroup msgGroup2 = get(i3);
                // Membership relies on PositionGroup equality; an empty input array removes every
                // group.
                if (!newData.contains(msgGroup2)) {
                    remove(msgGroup2);
                }
                if (i4 >= 0) {
                    i3 = i4;
                } else {
                    break;
                }
            }
        }
        // Groups are ordered by PositionGroup's own comparison.
        Collections.sort(this);
    }

    // Serializes the list to its cache file; I/O errors are only logged
    public final synchronized void save(Context context) {
        try {
            // Each call overwrites the file with the whole list, including its nested groups and
            // messages; a NotSerializableException is an IOException, so it too is only logged.
            FileOutputStream outputStream = new FileOutputStream(new File(StorageFiles.primaryFile, "UserMessagesList"));
            Throwable th = null;
            try {
                ObjectOutputStream stream = new ObjectOutputStream(outputStream);
                Throwable th2 = null;
                try {
                    stream.writeObject(this);
                } catch (Throwable th3) {
                    th2 = th3;
                    throw th3;
                } finally {
                    // closeFinally closes the stream, and if the write failed it attaches any
                    // close failure as suppressed so the original error propagates.
                    CloseableKt.closeFinally(stream, th2);
                }
            } catch (Throwable th4) {
                th = th4;
                throw th4;
            } finally {
                // The file stream is closed even when creating the ObjectOutputStream fails.
                CloseableKt.closeFinally(outputStream, th);
            }
        } catch (IOException e) {
            AppLogger.logException(context, e);
        }
    }
}
