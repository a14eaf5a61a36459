/*
 * Binds WordCard rows to a RecyclerView and handles the row buttons itself. Audio plays through
 * one MediaPlayer owned by the adapter, and microphone and row taps go to the optional
 * WordListListener. Edits start as an activity, and a favourite removal is applied to the list,
 * the local database and the cloud copy. turboMode is read inside each button callback at click
 * time, so changing it takes effect without rebinding. The listener is also used to cancel its own
 * work before playback, set the playback speed and refresh after a removal.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ld.lang.activity.EditWordDialog;
import com.seltavik.ld.lang.activity.WordDialog;
import com.seltavik.ld.lang.polish.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.language.AppUtils;
import app.listener.WordListListener;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;
import app.wordlist.WordCard;

/**
 * Rows of a word list: the word, its rendering and phonetic in the target language, and buttons
 * to play the recording, practise saying the word, propose an edit (EditWordDialog, request code
 * 805) and, on the favourites page, remove the word from the favourites. While turbo play runs
 * ({@link #turboMode}) the row buttons do nothing.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordViewHolder> {

    /**
     * Passed to startActivityForResult so the hosting activity can recognise the edit form's
     * result.
     */
    public static final int EDIT_WORD_REQUEST = 805;

    public ArrayList<WordCard> words;
    public Context context;
    public boolean isLimited;
    public int selectedPosition;
    public boolean isFavouritePage;
    public HashMap<String, String> labels;
    public boolean isRewardedActive;
    public boolean showMic;
    public WordListListener listener;
    /** Set by the turbo-play controller while it plays the list. */
    public boolean turboMode = false;
    /**
     * At most one player is kept here; playAudio releases the previous one before creating the
     * next.
     */
    public MediaPlayer mediaPlayer;

    public WordListAdapter(ArrayList<WordCard> words, Context context, boolean isLimited, int selectedPosition,
                           boolean isFavouritePage, HashMap<String, String> labels, boolean isRewardedActive,
                           boolean showMic, WordListListener listener) {
        // A null list becomes empty so getItemCount returns 0.
        this.words = words != null ? words : new ArrayList<>();
        this.context = context;
        this.isLimited = isLimited;
        this.selectedPosition = selectedPosition;
        this.isFavouritePage = isFavouritePage;
        this.labels = labels;
        this.isRewardedActive = isRewardedActive;
        this.showMic = showMic;
        this.listener = listener;
    }

    /** Redraws every row (after the list was reordered, for example shuffled). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_list, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordCard card = words.get(position);
        holder.wordText.setText(card.word);
        // The rendering is the meaning, followed on a new line by the phonetic when there is one;
        // a card with neither shows empty text.
        String rendering = card.meaning != null ? card.meaning : "";
        if (card.phonetic != null && card.phonetic.length() > 0) {
            rendering = rendering + "\n" + card.phonetic;
        }
        holder.renderingText.setText(rendering);
        // A missing or empty file name, or the literal text "null" in any letter case, hides the
        // play button.
        boolean hasAudio = card.pronunciation != null && card.pronunciation.length() > 0
                && !card.pronunciation.equalsIgnoreCase("null");
        holder.audioButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        holder.micButton.setVisibility(showMic ? View.VISIBLE : View.GONE);
        holder.removeButton.setVisibility(isFavouritePage ? View.VISIBLE : View.GONE);

        holder.audioButton.setOnClickListener(v -> {
            if (!turboMode) {
                playAudio(card);
            }
        });
        holder.micButton.setOnClickListener(v -> {
            if (!turboMode && listener != null) {
                // The text handed to microphone practice is the meaning when present, otherwise
                // the word itself.
                listener.onMicClicked(card.meaning != null ? card.meaning : card.word, holder.micButton);
            }
        });
        holder.editButton.setOnClickListener(v -> {
            if (!turboMode) {
                editWord(card);
            }
        });
        holder.removeButton.setOnClickListener(v -> {
            if (!turboMode) {
                // The position is read at click time, not captured at bind time, because earlier
                // removals shift rows without rebinding this one. It can be -1 while the row is
                // leaving, which removeFavourite ignores.
                removeFavourite(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(holder.getAdapterPosition());
            }
        });
    }

    /** Plays extractionPath + "voice/" + the card's audio file at the screen's speed. */
    public void playAudio(WordCard card) {
        if (listener != null) {
            // Called before the file check, so it runs even when the recording turns out to be
            // missing.
            listener.cancelListener();
        }
        String path = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("extractionPath", "") + "voice/" + card.pronunciation;
        File file = new File(path);
        if (!file.exists()) {
            AppUtils.showAudioMissing(context, AppUtils.secondaryLanguage);
            return;
        }
        // Releasing the earlier player frees it and stops overlapping sound when a play button is
        // pressed before the previous recording ends.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(file));
        // MediaPlayer.create returns null when the file cannot be prepared; playback is then
        // skipped without a message.
        if (mediaPlayer == null) {
            return;
        }
        if (listener != null) {
            // Speed is applied after creation and before start, so the whole recording plays at
            // it.
            listener.applyPlaybackSpeed(mediaPlayer);
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.release();
            // The field is cleared only if no newer player has replaced it. Otherwise an old
            // recording finishing late would drop the reference to the one still playing.
            if (mediaPlayer == mp) {
                mediaPlayer = null;
            }
        });
        mediaPlayer.start();
    }

    /** Opens the word's dialog (WordDialog) titled with the list's name; the screens call it on a row tap. */
    public void openWord(int position, String listName) {
        WordCard card = words.get(position);
        Intent intent = new Intent(context, WordDialog.class);
        intent.putExtra("wordId", card.wordId);
        intent.putExtra("categoryName", listName);
        intent.putExtra("wordName", card.word);
        intent.putExtra("wordCategoryName", card.category);
        intent.putExtra("categoryType", "super category");
        intent.putExtra("fromWod", false);
        context.startActivity(intent);
    }

    /** Opens the edit form for the word; the screen counts the contribution on its result. */
    public void editWord(WordCard card) {
        Intent intent = new Intent(context, EditWordDialog.class);
        intent.putExtra("wordName", card.word);
        intent.putExtra("wordSetId", String.valueOf(card.wordId));
        // The category name is looked up through the database helper using the card's category; a
        // card without one sends an empty name.
        intent.putExtra("categoryNameBaseLang", card.category != null ? DatabaseHelper.getInstance(context).getCategoryName(card.category) : "");
        // Only an Activity can receive a result. From any other context the form starts in a new
        // task, as Android requires for starting an activity outside one, and no result comes
        // back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, EDIT_WORD_REQUEST);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Removes the word from the favourites, here and (for a signed-in user) in the cloud. */
    public void removeFavourite(int position) {
        // Out-of-range positions, including -1 from a row already being removed, return without
        // touching anything.
        if (position < 0 || position >= words.size()) {
            return;
        }
        // The word leaves the in-memory list before notifyItemRemoved, because RecyclerView
        // expects the data to change first.
        WordCard card = words.remove(position);
        AudioPackageDatabase.getInstance(context).removeFavourite(card.wordId);
        // The cloud delete runs only for a signed-in user and nothing waits on it, so a failure
        // there leaves the local removal in place.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // The document removed is favourite_collection/language_<wordId> under the user's uid,
            // for example language_42 for word id 42.
            FirebaseFirestore.getInstance().collection("user_contribution").document("language")
                    .collection("user_collection").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .collection("favourite_collection").document("language_" + card.wordId).delete();
        }
        notifyItemRemoved(position);
        if (listener != null) {
            listener.onWordsUpdated();
        }
    }

    /**
     * Looks up the row's views once per inflated layout so each bind only sets values.
     */
    public static class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordText, renderingText;
        public ImageView audioButton, micButton, editButton, removeButton;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tv_list_word);
            renderingText = itemView.findViewById(R.id.tv_list_rendering);
            audioButton = itemView.findViewById(R.id.img_list_audio);
            micButton = itemView.findViewById(R.id.img_list_mic);
            editButton = itemView.findViewById(R.id.img_list_edit);
            removeButton = itemView.findViewById(R.id.img_list_remove);
        }
    }
}
