/*
 * Gives a batch-list row typed access to its card, three student avatars, six text views and the
 * included footer. inflate builds the row from the layout and hands the root to bind. bind finds
 * each view by id and wraps the footer in CommonLayoutFooterBinding. It then either constructs the
 * holder or throws, naming the first missing view. Code keeps the returned object and reads its
 * fields instead of searching the tree again.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.card.MaterialCardView;

/**
 * View holder for R.layout.item_batch_list. It has one final field per view the row needs, and
 * bind resolves them all once.
 */
public final class ItemBatchListBinding {
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Its own root is the footer's LinearLayout, reached through commonLayoutFooter.getRoot(); it
   * has no child view fields.
   */
  @NonNull
  public final CommonLayoutFooterBinding commonLayoutFooter;

  /**
   * The three avatars are CircularImageView views; bind fails if any of iv_student_1 to
   * iv_student_3 is absent.
   */
  @NonNull
  public final CircularImageView ivStudent1;

  @NonNull
  public final CircularImageView ivStudent2;

  @NonNull
  public final CircularImageView ivStudent3;

  @NonNull
  public final TextView tvAddStudent;

  @NonNull
  public final TextView tvArchiveStatus;

  @NonNull
  public final TextView tvAskedToJoin;

  @NonNull
  public final TextView tvBatchName;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvStudentsCount;

  /**
   * Private, so instances come only from bind, which checks every view first. Every field is
   * therefore non-null.
   */
  private ItemBatchListBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardView,
      @NonNull CommonLayoutFooterBinding commonLayoutFooter, @NonNull CircularImageView ivStudent1,
      @NonNull CircularImageView ivStudent2, @NonNull CircularImageView ivStudent3,
      @NonNull TextView tvAddStudent, @NonNull TextView tvArchiveStatus,
      @NonNull TextView tvAskedToJoin, @NonNull TextView tvBatchName, @NonNull TextView tvLabel,
      @NonNull TextView tvStudentsCount) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.commonLayoutFooter = commonLayoutFooter;
    this.ivStudent1 = ivStudent1;
    this.ivStudent2 = ivStudent2;
    this.ivStudent3 = ivStudent3;
    this.tvAddStudent = tvAddStudent;
    this.tvArchiveStatus = tvArchiveStatus;
    this.tvAskedToJoin = tvAskedToJoin;
    this.tvBatchName = tvBatchName;
    this.tvLabel = tvLabel;
    this.tvStudentsCount = tvStudentsCount;
  }

  /**
   * Declared after the constructor, but still final and assigned there; it is the same object bind
   * was given, cast to LinearLayout.
   */
  private final LinearLayout rootView;

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the item's own root instead of the parent. The parent
    // still supplies layout params, and the root is attached by hand below.
    View root = inflater.inflate(R.layout.item_batch_list, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      // Added only after inflation returns, so bind receives the same root whether or not it was
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchListBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its field name.
    String missingId;
    // The labelled block lets each of the eleven lookups exit with break to one shared throw
    // instead of repeating it.
    missingView: {
      missingId = "cardView";
      // findViewById searches the root and its descendants and returns the first match, so a
      // second view with the same id deeper in the tree is never reached.
      MaterialCardView cardView = rootView.findViewById(R.id.card_view);
      if (cardView == null) {
        break missingView;
      }

      missingId = "commonLayoutFooter";
      // Fetched as a plain View so the null check comes first; the LinearLayout cast happens
      // inside CommonLayoutFooterBinding.bind.
      View commonLayoutFooter = rootView.findViewById(R.id.common_layout_footer);
      if (commonLayoutFooter == null) {
        break missingView;
      }
      // The included footer gets its own binding rather than a plain view field.
      CommonLayoutFooterBinding binding_commonLayoutFooter = CommonLayoutFooterBinding.bind(commonLayoutFooter);

      missingId = "ivStudent1";
      CircularImageView ivStudent1 = rootView.findViewById(R.id.iv_student_1);
      if (ivStudent1 == null) {
        break missingView;
      }

      missingId = "ivStudent2";
      CircularImageView ivStudent2 = rootView.findViewById(R.id.iv_student_2);
      if (ivStudent2 == null) {
        break missingView;
      }

      missingId = "ivStudent3";
      CircularImageView ivStudent3 = rootView.findViewById(R.id.iv_student_3);
      if (ivStudent3 == null) {
        break missingView;
      }

      missingId = "tvAddStudent";
      TextView tvAddStudent = rootView.findViewById(R.id.tv_add_student);
      if (tvAddStudent == null) {
        break missingView;
      }

      missingId = "tvArchiveStatus";
      TextView tvArchiveStatus = rootView.findViewById(R.id.tv_archive_status);
      if (tvArchiveStatus == null) {
        break missingView;
      }

      missingId = "tvAskedToJoin";
      TextView tvAskedToJoin = rootView.findViewById(R.id.tv_asked_to_join);
      if (tvAskedToJoin == null) {
        break missingView;
      }

      missingId = "tvBatchName";
      TextView tvBatchName = rootView.findViewById(R.id.tv_batch_name);
      if (tvBatchName == null) {
        break missingView;
      }

      missingId = "tvLabel";
      TextView tvLabel = rootView.findViewById(R.id.tv_label);
      if (tvLabel == null) {
        break missingView;
      }

      missingId = "tvStudentsCount";
      // This is the last check. A message naming tvStudentsCount means all ten earlier lookups
      // succeeded.
      TextView tvStudentsCount = rootView.findViewById(R.id.tv_students_count);
      if (tvStudentsCount == null) {
        break missingView;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ItemBatchListBinding((LinearLayout) rootView, cardView, binding_commonLayoutFooter,
          ivStudent1, ivStudent2, ivStudent3, tvAddStudent, tvArchiveStatus, tvAskedToJoin,
          tvBatchName, tvLabel, tvStudentsCount);
    }
    // Reached only through a break, so missingId names the last view looked up, which is the one
    // that came back null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
