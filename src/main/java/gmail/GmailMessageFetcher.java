/*
 * Loads message envelopes from an IMAP folder by UID, by recency or by unread state. Each lookup
 * prefetches the shared envelopeProfile, so envelope fields, flags, UID, content info, size and
 * the Gmail message and thread ids arrive in batched fetches. Lookups by UID put the shared
 * placeholder in place of UIDs that no longer exist, and recent and unread results are sorted with
 * sortComparator. getRecentMessages combines the folder's highest UID with UID ranges held by a
 * FolderWatcher to scan the UIDs outside those ranges, newest first and in small chunks, and
 * reports empty chunks back to the watcher. Most failures are logged and turned into null.
 */
package gmail;

import logging.AppLog;

import app.gmail.tasks.FolderWatcher;
import app.gmail.tasks.NumberRange;

import com.seldelin.shared.BaseApplication;
import com.sun.mail.gimap.GmailFolder;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPMessageAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeMessage;
import javax.mail.search.FlagTerm;

import sorting.MessageUidComparator;

public abstract class GmailMessageFetcher {

    public static final FetchProfile envelopeProfile;

    /** Returned in place of messages whose UID no longer exists. */
    public static final MimeMessage placeholder;

    static {
        FetchProfile profile = new FetchProfile();

        profile.add(FetchProfile.Item.ENVELOPE);
        profile.add(FetchProfile.Item.FLAGS);
        profile.add(UIDFolder.FetchProfileItem.UID);
        profile.add(FetchProfile.Item.CONTENT_INFO);
        profile.add(FetchProfile.Item.SIZE);
        profile.add(GmailFolder.FetchProfileItem.MSGID);
        profile.add(GmailFolder.FetchProfileItem.THRID);

        // One shared instance with no session, so callers can recognise it by reference
        // comparison.
        placeholder = new MimeMessage((Session) null);
        envelopeProfile = profile;
    }

    public static MimeMessage getMessageByUID(IMAPFolder folder, long uid) {
        // -1 is the value getMessageUID returns when no UID is known, so it is logged and rejected
        // before any server call.
        if (uid == -1) {
            Throwable t = new Exception("messageUID = -1!!");
            BaseApplication.logThrowable("GmailMessageFetcher.getMessageByUID", t);
            return null;
        }
        try {
            Message message = folder.getMessageByUID(uid);
            // Three outcomes: the fetched message, placeholder when the folder has no message with
            // this UID, or null for a -1 UID or any exception.
            if (message == null)
                folder.getFullName();
            else {
                folder.fetch(new Message[]{message}, envelopeProfile);
                folder.getFullName();
                return (MimeMessage) message;
            }
            return placeholder;
        } catch (Exception e) {
            AppLog.logError("GMailMessageFetcher.getMessageByUID(" + uid + ')', null, e);
            return null;
        }
    }

    /**
     * The result keeps the length and order of the array returned by getMessagesByUID, which lines
     * up with uids, and has placeholder in each slot whose UID is gone; only existing messages are
     * sent to fetch. A null folder or any exception gives null.
     */
    public static MimeMessage[] getMessagesByUIDs(IMAPFolder folder, long[] uids) {
        if (folder != null) {
            try {
                Message[] found = folder.getMessagesByUID(uids);

                List<Message> existing = new ArrayList<>();

                for (Message message : found) {
                    if (message != null)
                        existing.add(message);
                }

                folder.fetch(existing.toArray(new Message[0]), envelopeProfile);

                MimeMessage[] messages = new MimeMessage[found.length];

                int index = 0;

                for (Message message : found) {
                    if (message == null)
                        messages[index] = placeholder;
                    else
                        messages[index] = (MimeMessage) message;

                    index = index + 1;
                }

                return messages;
            } catch (Exception e) {
                AppLog.logError("GMailMessageFetcher.getMessagesByUID()", null, e);
                return null;
            }
        } else
            return null;

    }

    public static final MessageUidComparator sortComparator = new MessageUidComparator(4);

    /**
     * With no ranges from the watcher, this takes the last count messages by sequence number.
     * Otherwise it scans UID gaps outside the stored ranges, newest first and chunk by chunk,
     * until at least count messages are collected or the gaps run out.
     */
    public static Message[] getRecentMessages(IMAPFolder folder, FolderWatcher watcher, int count) {

        if (folder == null)
            return null;

        List<NumberRange> missingRanges = watcher.loadUidRanges();

        FetchProfile profile = envelopeProfile;

        MessageUidComparator comparator = sortComparator;

        if (missingRanges.size() == 0) {
            Message[] returnValue = null;
            try {
                int messageCount = folder.getMessageCount();
                // Sequence numbers run from 1 to messageCount, so 120 messages with count 50
                // request 71 to 120; a count at or above messageCount starts at 1.
                Message[] recentMessages = folder.getMessages(
                        Math.max(1, messageCount - count + 1),
                        messageCount);
                folder.fetch(recentMessages, profile);
                Arrays.sort(recentMessages, comparator);
                returnValue = recentMessages;
            } catch (IllegalStateException | FolderClosedException ignored) {
            } catch (Exception e) {
                if (AppLog.isReportable(e))
                    BaseApplication.logThrowable("GMailMessageFetcher._getMessagesEnvelope()", e);
            }
            // A closed folder yields null without logging; other failures are logged only when
            // AppLog.isReportable accepts them.
            return returnValue;
        }

        List<Message> messages = new ArrayList<>();

        long maxExistingUID;

        // MAXUID is the largest 32-bit UID and LASTUID stands for the newest, so this range yields
        // the single newest message. Zero below means unknown.
        try {
            // Highest UID currently in the folder
            Message[] maxUIDMessage =
                    folder.getMessagesByUID(UIDFolder.MAXUID, UIDFolder.LASTUID);
            folder.fetch(maxUIDMessage, profile);
            // An empty result or an uncached UID leaves maxExistingUID at 0, which selects the
            // branch that starts just below the newest stored range.
            if (maxUIDMessage.length != 0) {
                maxExistingUID = IMAPMessageAccessor.getUID((IMAPMessage) maxUIDMessage[0]);
                if (maxExistingUID == -1)
                    maxExistingUID = 0;
            } else
                maxExistingUID = 0;
        } catch (IllegalStateException | FolderClosedException e) {
            maxExistingUID = 0;
        } catch (Exception e) {
            BaseApplication.logThrowable("GMailMessageFetcher.getMaxExistingMessageUID", e);
            maxExistingUID = 0;
        }

        // Chunk width per query; for example, count 50 gives 5 UIDs, and a count below 10 gives 1.
        int gapStep = Math.max(1, count / 10);

        // Merging a copy leaves the watcher's list untouched; the walk below reads the array from
        // the last entry down, treating higher indices as higher UIDs.
        ArrayList<NumberRange> mergedRanges = new ArrayList<>(missingRanges);

        NumberRange.mergeRanges(mergedRanges);

        NumberRange[] uniqueRangeArray = mergedRanges.toArray(new NumberRange[0]);

        int currentRangeIndex = uniqueRangeArray.length - 1;

        long prevRangeStart;

        long nextRangeEnd;

        // Without a known highest UID, UIDs above the newest stored range are not scanned; the
        // first gap lies just below that range.
        if (maxExistingUID == 0) {
            prevRangeStart = uniqueRangeArray[currentRangeIndex].start - 1;
            currentRangeIndex = currentRangeIndex - 1;

            // With a single range there is no gap above the oldest one; the loop below is skipped.
            nextRangeEnd = currentRangeIndex < 0 ? 0 : uniqueRangeArray[currentRangeIndex].end + 1;
        } else {
            nextRangeEnd = uniqueRangeArray[currentRangeIndex].end + 1;

            // The first gap runs down from the highest UID; if that UID falls inside or below a
            // stored range, the loop skips the range and moves the gap start to just under it.
            prevRangeStart = maxExistingUID;

            // With ranges 1..10 and 50..80 and a highest UID of 120, the loop breaks at once and
            // the first gap is 81..120. With a highest UID of 70, the gap start moves to 49 and
            // nextRangeEnd to 11, giving the gap 11..49.
            while (true) {
                NumberRange range = uniqueRangeArray[currentRangeIndex];

                if (maxExistingUID > range.end) {
                    break;
                }

                prevRangeStart = range.start - 1;

                currentRangeIndex = currentRangeIndex - 1;

                if (currentRangeIndex < 0) {
                    break;
                }

                nextRangeEnd = uniqueRangeArray[currentRangeIndex].end + 1;
            }
        }

        // Split the gaps between known ranges into chunks of at most gapStep UIDs, newest first
        List<NumberRange> gapChunks = new ArrayList<>();

        while (true) {
            if (currentRangeIndex < 0) {
                break;
            }

            // For the gap 81..100 with gapStep 5, the chunks are 96..100, 91..95 and 86..90, then
            // 81..85 once the remaining span is no wider than gapStep. The else branch then moves
            // to the gap below the next lower range.
            if (prevRangeStart - nextRangeEnd > gapStep) {
                gapChunks.add(new NumberRange(prevRangeStart-(gapStep-1), prevRangeStart));
                prevRangeStart = prevRangeStart-gapStep;
            } else {
                gapChunks.add(new NumberRange(nextRangeEnd, prevRangeStart));
                prevRangeStart = uniqueRangeArray[currentRangeIndex].start - 1;
                currentRangeIndex = currentRangeIndex -1;
                if (currentRangeIndex < 0) {
                    break;
                }

                nextRangeEnd = uniqueRangeArray[currentRangeIndex].end + 1;
            }
        }

        // Then the UIDs below the oldest known range
        long lowestGapEnd = uniqueRangeArray[0].start - 1;

        // For a lowest range starting at 12 with gapStep 5, the chunks are 7..11, then 1..6, which
        // ends the walk; a lowest range starting at 1 adds nothing here.
        while (1 < lowestGapEnd) {
            if (lowestGapEnd - 1L <= gapStep) {
                gapChunks.add(new NumberRange(1, lowestGapEnd));

                lowestGapEnd = 1;
            } else {
                gapChunks.add(new NumberRange(
                        lowestGapEnd-(gapStep-1), lowestGapEnd));
                lowestGapEnd = lowestGapEnd-gapStep;
            }
        }

        // Count is checked only before each chunk, so the last chunk can push the total past
        // count.
        for (NumberRange chunk : gapChunks) {
            if (messages.size() >= count) {
                break;
            }

            try {
                Message[] rangeMessages;

                long rangeStart = chunk.start;

                nextRangeEnd = chunk.end;

                // A chunk that starts below 1 or ends before it starts is not queried and is
                // handled like an empty one.
                if (rangeStart < 1 || nextRangeEnd < rangeStart) {
                    rangeMessages = null;
                } else {
                    rangeMessages =
                            folder.getMessagesByUID(rangeStart, nextRangeEnd);
                    folder.fetch(rangeMessages, profile);
                }

                if (rangeMessages != null && rangeMessages.length > 0) {
                    Collections.addAll(messages, rangeMessages);
                } else {
                    // Chunks with no messages are recorded through watcher.addUidRange, and ranges
                    // the watcher returns from loadUidRanges are skipped by the walk above.
                    watcher.addUidRange(rangeStart, nextRangeEnd);
                }
            } catch (Exception error) {
                // Any error ends the scan but keeps the messages already collected; closed-folder
                // errors, recognised by type or by the IllegalStateException message text, are not
                // logged.
                if (error instanceof FolderClosedException) {
                } else if (error instanceof IllegalStateException) {
                    String errorMessage = error.getMessage();
                    if (!(errorMessage != null && errorMessage.contains("This operation is not allowed on a closed folder"))) {
                        BaseApplication.logThrowable(
                                "GMailMessageFetcher._getMissingMessagesEnvelope() 1", error);
                    }
                } else {
                    BaseApplication.logThrowable(
                            "GMailMessageFetcher._getMissingMessagesEnvelope() 2", error);
                }
                break;
            }
        }
        Message[] sortedRecentMessages = messages.toArray(new Message[0]);
        Arrays.sort(sortedRecentMessages, comparator);
        return sortedRecentMessages;
    }

    /**
     * Searches for messages without the SEEN flag. If prefetching runs out of memory, the messages
     * are still sorted and returned without the batch-loaded envelopes, and a closed folder gives
     * null without logging.
     */
    public static Message[] getUnreadMessages(Folder folder) {
        if (folder == null)
            return null;
        try {
            Message[] unseen = folder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
            try {
                folder.fetch(unseen, envelopeProfile);
            } catch (OutOfMemoryError ignored) {
            }
            Arrays.sort(unseen, sortComparator);
            return unseen;
        } catch (IllegalStateException | FolderClosedException ignored) {
            return null;
        } catch (Exception e) {
            BaseApplication.logThrowable("GMailMessageFetcher.getUnreadMessages", e);
            return null;
        }
    }
}
