/*
 * Hosts the cut-out editor. It imports AppConstants.eraseResultBitmap, fits and pads it, and hands
 * it to an EraserView whose tool mode the toolbar buttons switch. onCreate measures the screen,
 * binds views and starts importImage on a worker thread; only when that worker dismisses its
 * progress dialog does setupEditor build the EraserView, the restore preview and the OverlayView,
 * so until then every click except back is refused. Tool clicks go through onClick, which calls
 * selectTool to restyle the toolbar and sync the shared offset bars, then sets the EraserView
 * mode. Saving removes the import padding from the EraserView's final bitmap, composites it with
 * originalBitmap and feathers the edges into AppConstants.stickerBitmap before finishing with
 * RESULT_OK.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import editor.BitmapUtils;
import editor.EraserView;
import editor.ZoomTouchListener;
import editor.OverlayView;

import config.AppConstants;

/**
 * Handles every click registered in bindViews itself, through onClick, which switches on the view
 * id.
 */
public class EraserActivity extends Activity implements OnClickListener {
	private RelativeLayout insideCutLayout;
	private RelativeLayout outsideCutLayout;
	private EraserView eraserView;
	private RelativeLayout autoBtnLayout, eraseBtnLayout, restoreBtnLayout,
			lassoBtnLayout, zoomBtnLayout;
	private ImageButton autoButton, eraseButton, restoreButton, lassoButton,
			zoomButton;
	private RelativeLayout autoLayout, colorLayout, bwLayout, lassoLayout,
			zoomLayout, descLayout;
	private LinearLayout instructionLayout;
	private RelativeLayout instruction1Layout, instruction2Layout, arrowUpLayout;
	private RelativeLayout seekContainerLayout, offsetLayout, upButtonsLayout,
			downButtonsLayout, downLayout, mainLayout;
	private Animation slideUpAnim, slideDownAnim, scaleAnim;
	private ImageButton backButton, saveButton, undoButton, redoButton,
			bgButton, upButton, brushButton;
	/**
	 * Holds the image being prepared on the import worker; after that it is the padded, fitted
	 * bitmap handed to the EraserView.
	 */
	private Bitmap sourceBitmap = null;
	private ImageView backgroundImageView;
	private SeekBar eraseOffsetSeekBar, thresholdSeekBar, autoOffsetSeekBar,
			lassoOffsetSeekBar, radiusSeekBar;
	/**
	 * Tool button layouts in the order auto, erase, restore, lasso, zoom; buttonOverlays holds the
	 * matching *_lay1 views at the same indexes.
	 */
	private View buttonLayouts[] = new View[5];
	private View buttonOverlays[] = new View[5];
	private OverlayView overlayView;
	/**
	 * Index 1 to 6 of the current background in cycleBackground's rotation; being static, it is
	 * shared beyond one instance.
	 */
	public static int backgroundIndex = 6;
	/**
	 * Size of the fitted image before the import padding, set on the import worker; the preview
	 * and the save path rebuild the padded size from it and offSet.
	 */
	public static int imageWidth, imageHeight;
	private LinearLayout thresholdLayout;
	private LinearLayout offsetSeekLayout;
	private LinearLayout lassoCutLayout;
	Typeface typeface;
	/**
	 * Fit target for the imported image and the backgrounds; both are set in onCreate before
	 * importImage runs.
	 */
	private int screenWidth, viewHeight;
	private TextView headerText, descText, undoText, redoText;
	/**
	 * Repeating tile of the padded image without the green tint, set by createPreviewBitmap.
	 */
	public static BitmapShader patternShader;
	/**
	 * backgroundBitmap is the current background as loaded by BitmapUtils.loadBitmap; maskBitmap
	 * carries the save path's intermediate results and is the color source that applyMaskToBitmap
	 * draws.
	 */
	public static Bitmap backgroundBitmap, maskBitmap;
	/**
	 * importFailed is written by the import worker and read by the progress dialog's dismiss
	 * listener to choose between finish and setupEditor.
	 */
	private boolean tutorialMode = true, importFailed = false;
	private ImageView previewImageView;
	SharedPreferences prefs;
	/**
	 * Fitted, unpadded copy of the import, taken before padding; applyMaskToBitmap replaces it
	 * with a copy scaled to its input's size.
	 */
	private Bitmap originalBitmap;

	/**
	 * Advances the tutorial hints from a mode number reported by the EraserView's ActionListener,
	 * posted with runOnUiThread so it can be called from any thread. Each step enables one tool
	 * button and disables the previous one: 2 opens lasso and closes auto, 3 opens erase and
	 * closes lasso, 1 opens restore and closes erase, 4 opens zoom and closes restore. Value 5
	 * shows the inside/outside-cut instructions that value 3 hides again. Values outside 1 to 5
	 * change nothing.
	 */
	private void updateModeUi(final int value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (value == 2) {

					descLayout.setVisibility(View.GONE);
					descLayout.clearAnimation();

					lassoLayout.setVisibility(View.VISIBLE);
					lassoLayout.startAnimation(scaleAnim);
					lassoBtnLayout.startAnimation(scaleAnim);
					lassoButton.setEnabled(true);

					autoButton.setEnabled(false);
				}

				if (value == 1) {
					descLayout.setVisibility(View.GONE);
					descLayout.clearAnimation();

					bwLayout.setVisibility(View.VISIBLE);
					bwLayout.startAnimation(scaleAnim);
					restoreBtnLayout.startAnimation(scaleAnim);
					restoreButton.setEnabled(true);

					eraseButton.setEnabled(false);
				}

				if (value == 4) {
					descLayout.setVisibility(View.GONE);
					descLayout.clearAnimation();

					zoomLayout.setVisibility(View.VISIBLE);
					zoomLayout.startAnimation(scaleAnim);
					zoomBtnLayout.startAnimation(scaleAnim);
					zoomButton.setEnabled(true);

					restoreButton.setEnabled(false);
				}

				if (value == 3) {
					instructionLayout.setVisibility(View.GONE);
					instruction1Layout.clearAnimation();
					instruction2Layout.clearAnimation();
					outsideCutLayout.clearAnimation();
					insideCutLayout.clearAnimation();
					colorLayout.setVisibility(View.VISIBLE);
					colorLayout.startAnimation(scaleAnim);
					eraseBtnLayout.startAnimation(scaleAnim);
					eraseButton.setEnabled(true);

					lassoButton.setEnabled(false);
				}

				if (value == 5) {

					descLayout.setVisibility(View.GONE);
					descLayout.clearAnimation();

					instructionLayout.setVisibility(View.VISIBLE);
					instruction1Layout.startAnimation(scaleAnim);
					instruction2Layout.startAnimation(scaleAnim);
					outsideCutLayout.startAnimation(scaleAnim);
					insideCutLayout.startAnimation(scaleAnim);
					offsetLayout.setVisibility(View.GONE);
					zoomLayout.setVisibility(View.GONE);
					zoomButton.clearAnimation();
				}
			}
		});

	}

	/**
	 * Steps backgroundIndex round 1, 2, 3, 4, 5, 6, 1. Moving to index n shows drawable tbg(n-1),
	 * or tbg for n = 1, scaled to screenWidth by viewHeight. It also puts the following background
	 * on bgButton as a preview and stores a loadBitmap copy in the static backgroundBitmap. For
	 * example, index 6 moves to 1, shows tbg and previews tbg1, which is the state onCreate sets
	 * up. An index outside 1 to 6 leaves everything unchanged.
	 */
	private void cycleBackground() {
		if (backgroundIndex == 1) {
			backgroundIndex = 2;
			// The view lets go of the old image before the next one is decoded.
			backgroundImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(
					this, R.drawable.tbg1, screenWidth, viewHeight));
			bgButton.setBackgroundResource(R.drawable.tbg2);

			backgroundBitmap = BitmapUtils
					.loadBitmap(this, R.drawable.tbg1);

		} else if (backgroundIndex == 2) {
			backgroundIndex = 3;
			backgroundImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(
					this, R.drawable.tbg2, screenWidth, viewHeight));

			bgButton.setBackgroundResource(R.drawable.tbg3);

			backgroundBitmap = BitmapUtils
					.loadBitmap(this, R.drawable.tbg2);

		} else if (backgroundIndex == 3) {
			backgroundIndex = 4;
			backgroundImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(
					this, R.drawable.tbg3, screenWidth, viewHeight));

			bgButton.setBackgroundResource(R.drawable.tbg4);

			backgroundBitmap = BitmapUtils
					.loadBitmap(this, R.drawable.tbg3);

		} else if (backgroundIndex == 4) {
			backgroundIndex = 5;
			backgroundImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(
					this, R.drawable.tbg4, screenWidth, viewHeight));

			bgButton.setBackgroundResource(R.drawable.tbg5);

			backgroundBitmap = BitmapUtils
					.loadBitmap(this, R.drawable.tbg4);

		} else if (backgroundIndex == 5) {
			backgroundIndex = 6;
			backgroundImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(
					this, R.drawable.tbg5, screenWidth, viewHeight));

			bgButton.setBackgroundResource(R.drawable.tbg);

			backgroundBitmap = BitmapUtils
					.loadBitmap(this, R.drawable.tbg5);

		} else if (backgroundIndex == 6) {
			backgroundIndex = 1;
			backgroundImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(
					this, R.drawable.tbg, screenWidth, viewHeight));

			bgButton.setBackgroundResource(R.drawable.tbg1);

			backgroundBitmap = BitmapUtils
					.loadBitmap(this, R.drawable.tbg);

		}
	}

	/**
	 * Loads AppConstants.eraseResultBitmap on a worker thread and fits it to screenWidth by viewHeight.
	 * It records imageWidth and imageHeight, then pads the image with a transparent border of
	 * offSet on every side and fits it again. The save path undoes this padding using the same
	 * offSet.
	 */
	private void importImage() {
		// A null AppConstants.eraseResultBitmap makes the first getWidth call below throw, and the
		// catch turns that into importFailed.
		sourceBitmap = AppConstants.eraseResultBitmap;
		final ProgressDialog pd = ProgressDialog.show(this, "", getResources()
				.getString(R.string.importing_image), true);
		pd.setCancelable(false);
		// Reset before the worker starts, so a failure from an earlier import cannot leak into
		// this one.
		importFailed = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("texting", sourceBitmap.getWidth() + " "
							+ screenWidth
							+ " Resizing Image "
							+ (sourceBitmap.getWidth() > screenWidth
									|| sourceBitmap.getHeight() > viewHeight)
							+ " " + sourceBitmap.getHeight() + " "
							+ viewHeight);

					// The image is fitted when it is larger than the area in either dimension, or
					// smaller in both. For a 1080 by 1700 area, 2000 by 1500 is too wide and is
					// fitted, and 800 by 600 is smaller in both and is fitted up. 1080 by 900
					// matches the width, is smaller only in height, and is kept as it is.
					if (sourceBitmap.getWidth() > screenWidth
							|| sourceBitmap.getHeight() > viewHeight
							|| (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < viewHeight)) {
						sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap,
								screenWidth, viewHeight);
					}

					// A null from scaleBitmap counts as a failed import.
					if (sourceBitmap == null) {
						importFailed = true;

					} else {
						// Keeps a mutable copy of the fitted image before padding;
						// createPreviewBitmap, applyMaskToBitmap and the save path all draw from
						// it.
						originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

						int offSet = BitmapUtils.dp(EraserActivity.this,
								42);
						imageWidth = sourceBitmap.getWidth();
						imageHeight = sourceBitmap.getHeight();
						
						// The padded canvas is offSet larger on each side. With a fitted 1000 by
						// 800 image and an offSet of 100, it is 1200 by 1000, the image is drawn
						// at (100, 100) and the border stays transparent.
						Bitmap result1 = Bitmap.createBitmap(sourceBitmap.getWidth() + offSet + offSet, sourceBitmap.getHeight() + offSet + offSet, sourceBitmap.getConfig());
						Canvas canvas = new Canvas(result1);
						
						canvas.drawColor(Color.TRANSPARENT);
						canvas.drawBitmap(sourceBitmap, offSet, offSet, null);
						
						sourceBitmap = result1;
						
						// The padding can push the image past the area, so the same fit test runs
						// again on the padded image.
						if (sourceBitmap.getWidth() > screenWidth
								|| sourceBitmap.getHeight() > viewHeight
								|| (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < viewHeight)) {
							sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap,
									screenWidth, viewHeight);
						}
						
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					importFailed = true;
					pd.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
					importFailed = true;
					pd.dismiss();
				}
				// Dismissing the dialog is what triggers the listener below; finish and
				// setupEditor run only from there, not from this worker.
				pd.dismiss();
			}
		}).start();
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// On failure the activity shows import_error and closes without setting a result;
				// otherwise the editor is built from the prepared sourceBitmap.
				if (importFailed) {
					Toast.makeText(
							EraserActivity.this,
							getResources().getString(R.string.import_error),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					setupEditor();
				}
			}

		});

	}

	/**
	 * Looks up every view and wires the click and seek-bar listeners. onCreate calls it before the
	 * typeface, background and importImage steps, which all use these fields.
	 */
	private void bindViews() {
		arrowUpLayout = (RelativeLayout) findViewById(R.id.rel_arrow_up);
		autoLayout = (RelativeLayout) findViewById(R.id.rel_auto);
		colorLayout = (RelativeLayout) findViewById(R.id.rel_color);
		bwLayout = (RelativeLayout) findViewById(R.id.rel_bw);
		lassoLayout = (RelativeLayout) findViewById(R.id.rel_lasso);
		zoomLayout = (RelativeLayout) findViewById(R.id.rel_zoom);
		descLayout = (RelativeLayout) findViewById(R.id.rel_desc);
		instructionLayout = (LinearLayout) findViewById(R.id.rel_instr);
		instruction1Layout = (RelativeLayout) findViewById(R.id.rel_instr1);
		instruction2Layout = (RelativeLayout) findViewById(R.id.rel_instr2);
		offsetLayout = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
		seekContainerLayout = (RelativeLayout) findViewById(R.id.rel_seek_container);
		autoBtnLayout = (RelativeLayout) findViewById(R.id.auto_btn_rel);
		eraseBtnLayout = (RelativeLayout) findViewById(R.id.erase_btn_rel);
		restoreBtnLayout = (RelativeLayout) findViewById(R.id.restore_btn_rel);
		lassoBtnLayout = (RelativeLayout) findViewById(R.id.lasso_btn_rel);
		zoomBtnLayout = (RelativeLayout) findViewById(R.id.zoom_btn_rel);
		headerText = (TextView) findViewById(R.id.headertext);
		descText = (TextView) findViewById(R.id.txt_desc);
		mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
		thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
		offsetSeekLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
		lassoCutLayout = (LinearLayout) findViewById(R.id.lay_lasso_cut);
		insideCutLayout = (RelativeLayout) findViewById(R.id.inside_cut_lay);
		outsideCutLayout = (RelativeLayout) findViewById(R.id.outside_cut_lay);
		undoButton = (ImageButton) findViewById(R.id.btn_undo);
		redoButton = (ImageButton) findViewById(R.id.btn_redo);
		upButton = (ImageButton) findViewById(R.id.btn_up);
		upButtonsLayout = (RelativeLayout) findViewById(R.id.rel_up_btns);
		downButtonsLayout = (RelativeLayout) findViewById(R.id.rel_down_btns);
		downLayout = (RelativeLayout) findViewById(R.id.rel_down);
		autoButton = (ImageButton) findViewById(R.id.auto_btn);
		eraseButton = (ImageButton) findViewById(R.id.erase_btn);
		restoreButton = (ImageButton) findViewById(R.id.restore_btn);
		lassoButton = (ImageButton) findViewById(R.id.lasso_btn);
		zoomButton = (ImageButton) findViewById(R.id.zoom_btn);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		saveButton = (ImageButton) findViewById(R.id.save_image_btn);
		bgButton = (ImageButton) findViewById(R.id.btn_bg);
		brushButton = (ImageButton) findViewById(R.id.btn_brush);
		backgroundImageView = (ImageView) findViewById(R.id.tbg_img);
		undoText = (TextView) findViewById(R.id.txt_undo);
		redoText = (TextView) findViewById(R.id.txt_redo);

		upButton.setOnClickListener(this);
		downLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		// Undo and redo start disabled; the UndoRedoListener set in setupEditor enables them and
		// fills in their counts.
		undoButton.setEnabled(false);
		redoButton.setEnabled(false);
		saveButton.setOnClickListener(this);
		bgButton.setOnClickListener(this);
		eraseButton.setOnClickListener(this);
		autoButton.setOnClickListener(this);
		lassoButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		brushButton.setOnClickListener(this);
		insideCutLayout.setOnClickListener(this);
		outsideCutLayout.setOnClickListener(this);

		// Both arrays must keep the same tool order, because selectTool styles the pair at each
		// index together.
		buttonLayouts[0] = findViewById(R.id.auto_btn_lay);
		buttonLayouts[1] = findViewById(R.id.erase_btn_lay);
		buttonLayouts[2] = findViewById(R.id.restore_btn_lay);
		buttonLayouts[3] = findViewById(R.id.lasso_btn_lay);
		buttonLayouts[4] = findViewById(R.id.zoom_btn_lay);

		buttonOverlays[0] = findViewById(R.id.auto_btn_lay1);
		buttonOverlays[1] = findViewById(R.id.erase_btn_lay1);
		buttonOverlays[2] = findViewById(R.id.restore_btn_lay1);
		buttonOverlays[3] = findViewById(R.id.lasso_btn_lay1);
		buttonOverlays[4] = findViewById(R.id.zoom_btn_lay1);
		eraseOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
		autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);
		lassoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar2);

		// One listener serves the erase, auto and lasso offset bars, so moving any of them changes
		// the same EraserView offset.
		SeekBar.OnSeekBarChangeListener offsetListener = new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The null check covers progress changes that happen before setupEditor has built
				// the view.
				if (eraserView != null) {
					// Offset is progress minus 150: progress 225 gives 75 and progress 150 gives
					// 0. selectTool adds the 150 back when it moves a bar to the current offset.
					eraserView.setOffset(progress - 150);
					eraserView.invalidate();
				}
			}
		};

		eraseOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
		autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
		lassoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);

		radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (eraserView != null) {
					// Radius is progress plus 2, so the progress of 18 set in setupEditor gives
					// 20, and progress 0 still gives 2.
					eraserView.setRadius(progress + 2);
					eraserView.invalidate();
				}
			}
		});
		thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
		thresholdSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The threshold is applied only when the user lets go, as progress plus 10
						// followed by commitThreshold. Releasing at 20 sets 30. onProgressChanged
						// does nothing, so setProgress calls never reach the EraserView.
						if (eraserView != null) {
							eraserView.setThreshold(seekBar.getProgress() + 10);
							eraserView.commitThreshold();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
				});
	}

	/**
	 * Feathers the edge of image by size pixels and returns a new bitmap, or null if any step
	 * throws an Exception or runs out of memory. The color it draws comes from the static
	 * maskBitmap, not from image; the save path sets maskBitmap to the same bitmap it passes in.
	 * The first pass keeps maskBitmap only where the outward-grown blur has alpha, and the second
	 * keeps that only where the inward-shrunk blur has alpha, softening the edge.
	 */
	private Bitmap applyMaskToBitmap(Bitmap image, int size) {
		try {
			Bitmap firstPass = Bitmap.createBitmap(image.getWidth(),
					image.getHeight(), image.getConfig());
			
			// As a side effect, the originalBitmap field is replaced by a copy scaled to image's
			// size.
			originalBitmap = Bitmap.createScaledBitmap(originalBitmap, image.getWidth(), image.getHeight() , false);

			Bitmap blurredPair[] = createBlurredPair(image, size);

			Canvas canvas1 = new Canvas();
			canvas1.setBitmap(firstPass);
			Paint paint1 = new Paint();
			paint1.setAntiAlias(true);
			canvas1.drawBitmap(blurredPair[1], 0, 0, paint1);
			// SRC_IN keeps the source pixels scaled by the destination's alpha, so maskBitmap
			// shows only inside the expanded blur.
			paint1.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas1.drawBitmap(maskBitmap, 0, 0, paint1);

			Bitmap result1 = Bitmap.createBitmap(image.getWidth(),
					image.getHeight(), image.getConfig());
			Canvas canvas2 = new Canvas();
			canvas2.setBitmap(result1);
			Paint paint2 = new Paint();
			paint2.setAntiAlias(true);
			canvas2.drawBitmap(blurredPair[0], 0, 0,
					paint2);
			// The same rule against the shrunk blur multiplies its alpha in, pulling the edge
			// inward and fading it.
			paint2.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas2.drawBitmap(firstPass, 0, 0, paint2);
			// The two blurred helpers are not needed once drawn, so they are recycled before
			// returning.
			blurredPair[0].recycle();
			blurredPair[1].recycle();

			return result1;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the editor once import succeeds. The EraserView gets the padded sourceBitmap, a
	 * hidden ImageView gets the tinted preview, and an OverlayView filling the parent layout is
	 * passed to the EraserView with setShaderView. Listeners then route undo and redo counts to
	 * their buttons, and tool and seek events to the layouts.
	 */
	private void setupEditor() {
		eraserView = new EraserView(this);
		previewImageView = new ImageView(EraserActivity.this);
		eraserView.setImageBitmap(sourceBitmap);

		previewImageView.setImageBitmap(createPreviewBitmap(sourceBitmap));

		// Touch stays off in mode 0, the same state the zoom tool sets, until onClick picks a
		// tool.
		eraserView.setTouchEnabled(false);
		eraserView.setMODE(0);
		eraserView.invalidate();
		// Each setProgress that changes a bar's value fires the listeners from bindViews, now that
		// eraserView exists: offset becomes 225 - 150 = 75 and radius 18 + 2 = 20. The threshold
		// waits for a touch release.
		eraseOffsetSeekBar.setProgress(225);
		radiusSeekBar.setProgress(18);
		thresholdSeekBar.setProgress(20);

		RelativeLayout wrapperLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) wrapperLayout
				.getLayoutParams();

		overlayView = new OverlayView(this);
		RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		overlayView.setLayoutParams(layoutParam1);

		wrapperLayout.addView(overlayView);
		eraserView.setShaderView(overlayView);
		// mainLayout is emptied and its scale reset to 1 before the new views go in.
		// previewImageView is added first, so eraserView is drawn above it.
		mainLayout.removeAllViews();
		mainLayout.setScaleX(1);
		mainLayout.setScaleY(1);
		mainLayout.addView(previewImageView);
		mainLayout.addView(eraserView);

		// Re-applies the params read above, which makes the wrapper request a new layout after the
		// OverlayView was added.
		wrapperLayout.setLayoutParams(layoutParam);

		eraserView.invalidate();
		previewImageView.setVisibility(View.GONE);

		// An enabled state picks ic_undo or ic_redo, a disabled one the _1 variant; the count goes
		// to the matching text view.
		eraserView.setUndoRedoListener(new EraserView.UndoRedoListener() {
			@Override
			public void onUndoStateChanged(boolean state, int count) {
				if (state) {
					updateUndoRedoButton(undoText, count, undoButton,
							R.drawable.ic_undo, state);
				} else {
					updateUndoRedoButton(undoText, count, undoButton,
							R.drawable.ic_undo_1, state);
				}
			}

			@Override
			public void onRedoStateChanged(boolean state, int count) {
				if (state) {
					updateUndoRedoButton(redoText, count, redoButton,
							R.drawable.ic_redo, state);
				} else {
					updateUndoRedoButton(redoText, count, redoButton,
							R.drawable.ic_redo_1, state);
				}
			}
		});
		sourceBitmap.recycle();

		// In tutorial mode every mode report advances the hints through updateModeUi; otherwise
		// only mode 5 has an effect, hiding offsetLayout. In both, seek visibility 0 hides the
		// seek container, 1 shows it, and other values are ignored.
		if (tutorialMode) {
			eraserView.setActionListener(new EraserView.ActionListener() {
				@Override
				public void onToolChanged(int mode) {
					updateModeUi(mode);
				}

				@Override
				public void onSeekVisibilityChanged(final int visibility) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (visibility == 0) {
								seekContainerLayout.setVisibility(View.GONE);
							}
							if (visibility == 1) {
								seekContainerLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		} else {
			eraserView.setActionListener(new EraserView.ActionListener() {
				@Override
				public void onToolChanged(final int mode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mode == 5)
								offsetLayout.setVisibility(View.GONE);

						}
					});
				}

				@Override
				public void onSeekVisibilityChanged(final int visibility) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (visibility == 0) {
								seekContainerLayout.setVisibility(View.GONE);
							}
							if (visibility == 1) {
								seekContainerLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}

	}

	/**
	 * Slides the upper button panel in (true) or out (false), trading places with
	 * downButtonsLayout. Showing does nothing if the panel is already visible; hiding does nothing
	 * in tutorial mode or when the panel is not visible. The shared Animation objects get a new
	 * listener on every call, replacing the previous one.
	 */
	private void setBottomPanelVisible(boolean visibility) {
		if (visibility) {
			if (upButtonsLayout.getVisibility() != View.VISIBLE) {
				upButtonsLayout.setVisibility(View.VISIBLE);
				upButtonsLayout.startAnimation(slideUpAnim);

				slideUpAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the panel is fully up the collapsed bar is hidden. In tutorial mode
						// this is also where the auto-tool hint appears and autoButton is enabled,
						// which starts the tutorial chain.
						downButtonsLayout.setVisibility(View.INVISIBLE);
						if (tutorialMode) {
							arrowUpLayout.setVisibility(View.GONE);
							arrowUpLayout.clearAnimation();

							autoLayout.setVisibility(View.VISIBLE);
							autoLayout.startAnimation(scaleAnim);
							autoButton.setEnabled(true);
							autoBtnLayout.startAnimation(scaleAnim);
						}
					}
				});
			}
		} else {
			if (!tutorialMode
					&& upButtonsLayout.getVisibility() == View.VISIBLE) {
				upButtonsLayout.startAnimation(slideDownAnim);

				slideDownAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The collapsed bar appears as soon as the slide starts, and the panel is
						// set GONE only at the end, so the slide stays visible while it runs.
						downButtonsLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						upButtonsLayout.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * Blurs the alpha of source by blurValue and returns { shrunk, expanded }, both the input's
	 * size. For a 500 by 400 input and blurValue 5, the shrunk copy is scaled to 490 by 390 and
	 * drawn at (5, 5). The expanded copy is scaled to 510 by 410 and drawn at (-5, -5), so 5
	 * pixels are cut from each side.
	 */
	public Bitmap[] createBlurredPair(Bitmap source, int blurValue) {
		Bitmap blurred = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), source.getConfig());
		// extractAlpha gives an alpha-only copy. Drawn with the blur filter and a default paint,
		// it leaves a blurred silhouette whose alpha, not color, is what the later SRC_IN passes
		// use.
		Bitmap alpha = source.extractAlpha();
		Canvas canvas = new Canvas();
		canvas.setBitmap(blurred);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// NORMAL blurs both inside and outside the edge, with a radius of blurValue.
		paint.setMaskFilter(new BlurMaskFilter(blurValue, BlurMaskFilter.Blur.NORMAL));
		canvas.drawBitmap(alpha, 0, 0, paint);

		Bitmap out[] = {
				shrinkBitmap(blurred, blurValue),
				expandBitmap(blurred, blurValue) };

		return out;
	}

	/**
	 * Rebuilds the padded image from originalBitmap at imageWidth + 2*offSet by imageHeight +
	 * 2*offSet and returns it with a translucent green box over the image area. The result is
	 * fitted with the same scaleBitmap target and input size as the padded source in importImage,
	 * so the preview lines up with what the EraserView shows. Only the config of sourceBitmap1 is
	 * used. As a side effect it sets the static patternShader to a repeating tile of the same
	 * padded image without the tint.
	 */
	public Bitmap createPreviewBitmap(Bitmap sourceBitmap1) {

		Paint highlightPaint = new Paint();
		highlightPaint.setColor(Color.GREEN);
		// Alpha 80 of 255 is about 31 percent opacity, so the image shows through the green.
		highlightPaint.setAlpha(80);

		int offSet = BitmapUtils.dp(EraserActivity.this, 42);
		// offSet and the sizes must match importImage, or the preview drifts from the edited
		// image; with imageWidth 1000 and offSet 100 the canvas is 1200 wide.
		Bitmap result1 = Bitmap.createBitmap(imageWidth + offSet + offSet,
				imageHeight + offSet + offSet, sourceBitmap1.getConfig());
		Canvas canvas1 = new Canvas(result1);
		canvas1.drawColor(Color.TRANSPARENT);
		canvas1.drawBitmap(originalBitmap, offSet, offSet, null);
		canvas1.drawRect(offSet, offSet, offSet + imageWidth, offSet
				+ imageHeight, highlightPaint);

		Bitmap result2 = Bitmap.createBitmap(imageWidth + offSet + offSet,
				imageHeight + offSet + offSet, sourceBitmap1.getConfig());
		Canvas canvas2 = new Canvas(result2);
		canvas2.drawColor(Color.TRANSPARENT);
		canvas2.drawBitmap(originalBitmap, offSet, offSet, null);
		patternShader = new BitmapShader(BitmapUtils.scaleBitmap(result2,
				screenWidth, viewHeight), Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);

		result1 = BitmapUtils.scaleBitmap(result1, screenWidth, viewHeight);
		return result1;
	}

	/**
	 * Returns a same-size bitmap holding image scaled down by 2*value and centered, which leaves a
	 * transparent border value pixels wide. For example, 300 by 200 with value 10 becomes a 280 by
	 * 180 copy at (10, 10). Width and height must exceed 2*value, or createScaledBitmap gets a
	 * size of zero or less and throws.
	 */
	public Bitmap shrinkBitmap(Bitmap image, int value) {
		Bitmap result = Bitmap.createBitmap(image.getWidth(),image.getHeight(),image.getConfig());
		Bitmap smaller = Bitmap.createScaledBitmap(image,image.getWidth() - (value * 2),image.getHeight() - (value * 2), true);
		Canvas canvas1 = new Canvas();
		canvas1.setBitmap(result);
		canvas1.drawBitmap(smaller, value, value, null);
		return result;
	}

	/**
	 * Returns a same-size bitmap holding image scaled up by 2*value and drawn at (-value, -value),
	 * so the center stays put and value pixels spill off every side. For example, 300 by 200 with
	 * value 10 draws a 320 by 220 copy at (-10, -10).
	 */
	public Bitmap expandBitmap(Bitmap image, int value) {
		Bitmap result1 = Bitmap.createBitmap(image.getWidth(),image.getHeight(),image.getConfig());
		Bitmap smaller1 = Bitmap.createScaledBitmap(image,image.getWidth() + (value * 2),image.getHeight() + (value * 2), true);
		Canvas canvas2 = new Canvas();
		canvas2.setBitmap(result1);
		canvas2.drawBitmap(smaller1, -value, -value, null);
		return result1;
	}

	/**
	 * Posted to the UI thread so it can be called from any thread; the icon, the enabled state and
	 * the count change together.
	 */
	public void updateUndoRedoButton(final TextView label,final int count, final ImageView button,final int resId,final boolean state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button.setBackgroundResource(resId);
				button.setEnabled(state);
				label.setText(String.valueOf(count));
			}
		});
	}

	/**
	 * Highlights the tool whose layout id is given and resets the rest, then shows the seek panel
	 * that tool uses and sets the header text. id is expected to be one of the five *_btn_lay ids
	 * in buttonLayouts; any other id leaves every button unhighlighted.
	 */
	public void selectTool(int id) {
		for (int i = 0; i < buttonLayouts.length; i++) {
			if (buttonLayouts[i].getId() == id) {
				buttonLayouts[i]
						.setBackgroundResource(R.drawable.crop_buttons1);
				buttonOverlays[i]
						.setBackgroundResource(R.drawable.crop_buttons1);
			} else {
				buttonLayouts[i]
						.setBackgroundResource(R.drawable.crop_buttons);
				buttonOverlays[i].setBackgroundColor(Color.TRANSPARENT);
			}
		}

		if (id == R.id.erase_btn_lay) {
			// Moving the bar to offset + 150 fires offsetListener if the value changes, and it
			// sets the same offset back, so each tool's bar shows the current offset; an offset of
			// 75 puts the bar at 225.
			eraseOffsetSeekBar.setProgress(eraserView.getOffset() + 150);
			offsetSeekLayout.setVisibility(View.VISIBLE);
			thresholdLayout.setVisibility(View.GONE);
			lassoCutLayout.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.erase));
		}

		if (id == R.id.auto_btn_lay) {
			autoOffsetSeekBar.setProgress(eraserView.getOffset() + 150);
			offsetSeekLayout.setVisibility(View.GONE);
			thresholdLayout.setVisibility(View.VISIBLE);
			lassoCutLayout.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.auto));
		}

		if (id == R.id.lasso_btn_lay) {
			lassoOffsetSeekBar.setProgress(eraserView.getOffset() + 150);
			offsetSeekLayout.setVisibility(View.GONE);
			thresholdLayout.setVisibility(View.GONE);
			lassoCutLayout.setVisibility(View.VISIBLE);
			headerText.setText(getResources().getString(R.string.lasso));
		}

		if (id == R.id.restore_btn_lay) {
			eraseOffsetSeekBar.setProgress(eraserView.getOffset() + 150);
			offsetSeekLayout.setVisibility(View.VISIBLE);
			thresholdLayout.setVisibility(View.GONE);
			lassoCutLayout.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.restore));
		}

		if (id == R.id.zoom_btn_lay) {
			offsetSeekLayout.setVisibility(View.GONE);
			thresholdLayout.setVisibility(View.GONE);
			lassoCutLayout.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.zoom));
		}

		// The tinted preview is visible only under the restore tool.
		if (id == R.id.restore_btn_lay) {
			previewImageView.setVisibility(View.VISIBLE);
		} else {
			previewImageView.setVisibility(View.GONE);
		}

		// Every tool except zoom passes the scale mainLayout was left at by pinch-zooming to the
		// EraserView.
		if (id != R.id.zoom_btn_lay) {
			eraserView.setZoomScale(mainLayout.getScaleX());
		}
	}

	@Override
	public void onBackPressed() {
		int theme = android.R.style.Theme_Dialog;
		// The device-default dialog theme is used from Ice Cream Sandwich on, and plain
		// Theme_Dialog before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			theme = android.R.style.Theme_DeviceDefault_Dialog;
		}

		if (tutorialMode) {
			AlertDialog tutorialExitDialog = new AlertDialog.Builder(
					EraserActivity.this, theme)
					.setTitle(
							getResources().getString(R.string.tut_ext_title))
					.setIcon(R.drawable.bottombar)
					.setMessage(
							getResources().getString(R.string.tut_ext_msg))
					.setPositiveButton(
							getResources().getString(R.string.skip),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Skipping stores needForTut = false in MyPrefs with commit,
									// which writes synchronously, before finishing.
									SharedPreferences.Editor editor = prefs
											.edit();
									editor.putBoolean("needForTut", false);
									editor.commit();
									finish();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cont), null)
					.create();
			tutorialExitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			tutorialExitDialog.show();
		} else {
			// The finishing action sits on the negative button labeled yes; the positive button
			// labeled no only cancels the dialog.
			AlertDialog exitDialog = new AlertDialog.Builder(
					EraserActivity.this, theme)
					.setTitle(getResources().getString(R.string.alert))
					.setIcon(R.drawable.bottombar)
					.setMessage(
							getResources().getString(R.string.exit_cut_page))
					.setNegativeButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			exitDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Until setupEditor has run, eraserView is null and only the back button works; every
		// other click shows import_img_warning.
		if (eraserView == null && v.getId() != R.id.btn_back) {
			Toast.makeText(
					EraserActivity.this,
					getResources().getString(R.string.import_img_warning),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Each tool case selects its layout, sets the EraserView mode (erase 1, auto 2, lasso 3,
		// restore 4, zoom 0) and redraws. The drawing tools enable touch and remove any
		// ZoomTouchListener from mainLayout.
		switch (v.getId()) {
		case R.id.erase_btn_lay1:
		case R.id.erase_btn_rel:
		case R.id.erase_btn:
			selectTool(R.id.erase_btn_lay);
			eraserView.setTouchEnabled(true);
			mainLayout.setOnTouchListener(null);
			eraserView.setMODE(1);
			eraserView.invalidate();
			// Clicks from the *_lay1 views leave the bottom panel as it is; the other ids collapse
			// it.
			if (v.getId() != R.id.erase_btn_lay1) {
				setBottomPanelVisible(false);
			}
			if (tutorialMode) {
				colorLayout.setVisibility(View.GONE);
				colorLayout.clearAnimation();

				descText.setText(getResources().getString(R.string.drag_color));
				descLayout.setVisibility(View.VISIBLE);
				descLayout.startAnimation(scaleAnim);

				eraseBtnLayout.clearAnimation();
			}

			break;
		case R.id.auto_btn_lay1:
		case R.id.auto_btn_rel:
		case R.id.auto_btn:
			selectTool(R.id.auto_btn_lay);
			eraserView.setTouchEnabled(true);
			mainLayout.setOnTouchListener(null);
			eraserView.setMODE(2);
			eraserView.invalidate();
			if (v.getId() != R.id.auto_btn_lay1) {
				setBottomPanelVisible(false);
			}
			if (tutorialMode) {
				autoLayout.setVisibility(View.GONE);
				autoLayout.clearAnimation();

				descText.setText(getResources()
						.getString(R.string.target_drag));
				descLayout.setVisibility(View.VISIBLE);
				descLayout.startAnimation(scaleAnim);

				instructionLayout.setVisibility(View.GONE);
				autoBtnLayout.clearAnimation();
			}

			break;
		case R.id.lasso_btn_lay1:
		case R.id.lasso_btn_rel:
		case R.id.lasso_btn:
			offsetLayout.setVisibility(View.VISIBLE);
			selectTool(R.id.lasso_btn_lay);
			eraserView.setTouchEnabled(true);
			mainLayout.setOnTouchListener(null);
			eraserView.setMODE(3);
			eraserView.invalidate();

			if (v.getId() != R.id.lasso_btn_lay1) {
				setBottomPanelVisible(false);
			}
			if (tutorialMode) {
				lassoLayout.setVisibility(View.GONE);
				lassoLayout.clearAnimation();

				descText.setText(getResources()
						.getString(R.string.draw_lasso));
				descLayout.setVisibility(View.VISIBLE);
				descLayout.startAnimation(scaleAnim);

				lassoBtnLayout.clearAnimation();
			}
			break;
		case R.id.restore_btn_lay1:
		case R.id.restore_btn_rel:
		case R.id.restore_btn:
			selectTool(R.id.restore_btn_lay);
			eraserView.setTouchEnabled(true);
			mainLayout.setOnTouchListener(null);
			eraserView.setMODE(4);
			eraserView.invalidate();
			if (v.getId() != R.id.restore_btn_lay1) {
				setBottomPanelVisible(false);
			}
			if (tutorialMode) {
				bwLayout.setVisibility(View.GONE);
				bwLayout.clearAnimation();

				descText.setText(getResources().getString(R.string.drag_bw));
				descLayout.setVisibility(View.VISIBLE);
				descLayout.startAnimation(scaleAnim);

				restoreBtnLayout.clearAnimation();
			}

			break;
		case R.id.zoom_btn_lay1:
		case R.id.zoom_btn_rel:
		case R.id.zoom_btn:
			eraserView.setTouchEnabled(false);

			// Zoom turns EraserView touch off and puts a new ZoomTouchListener on mainLayout; the
			// drawing tools remove it again.
			final ZoomTouchListener zoomTouchListener = new ZoomTouchListener();
			mainLayout.setOnTouchListener(zoomTouchListener);

			selectTool(R.id.zoom_btn_lay);
			eraserView.setMODE(0);
			eraserView.invalidate();
			if (v.getId() != R.id.zoom_btn_lay1) {
				setBottomPanelVisible(false);
			}

			if (tutorialMode) {
				zoomLayout.setVisibility(View.GONE);
				zoomLayout.clearAnimation();

				descText.setText(getResources().getString(R.string.zoom_pinch));
				descLayout.setVisibility(View.VISIBLE);
				descLayout.startAnimation(scaleAnim);
				zoomBtnLayout.clearAnimation();
				// In tutorial mode, the end of the first zoom gesture ends the tutorial. The panel
				// collapses and a non-cancelable dialog offers only OK, which saves needForTut =
				// false and closes the activity.
				zoomTouchListener.setCallback(new ZoomTouchListener.Callback() {

					@Override
					public void onTouchStart(View v) {
					}

					@Override
					public void onTouchEnd(View v) {
						downButtonsLayout.setVisibility(View.VISIBLE);
						upButtonsLayout.setVisibility(View.GONE);
						descLayout.setVisibility(View.GONE);
						descLayout.clearAnimation();

						int theme1 = android.R.style.Theme_Dialog;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							theme1 = android.R.style.Theme_DeviceDefault_Dialog;
						}
						final Dialog dialog1 = new Dialog(EraserActivity.this,
								theme1);
						dialog1.getWindow().requestFeature(
								Window.FEATURE_NO_TITLE);
						dialog1.setContentView(R.layout.instructiondialog);
						dialog1.setCancelable(false);

						Button okButton = (Button) dialog1
								.findViewById(R.id.ok);

						okButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("needForTut", false);
								editor.commit();
								dialog1.dismiss();
								finish();
							}
						});
						dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
						dialog1.show();
					}

				});
			}
			break;
		case R.id.inside_cut_lay:
			offsetLayout.setVisibility(View.VISIBLE);
			// Sends the inside or outside choice to the EraserView, shows the offset bar and stops
			// the hint animation on both choices.
			eraserView.setInsideCut(true);
			insideCutLayout.clearAnimation();
			outsideCutLayout.clearAnimation();
			break;
		case R.id.outside_cut_lay:
			offsetLayout.setVisibility(View.VISIBLE);
			eraserView.setInsideCut(false);
			insideCutLayout.clearAnimation();
			outsideCutLayout.clearAnimation();
			break;
		case R.id.rel_down:
			setBottomPanelVisible(false);
			break;
		case R.id.btn_brush:
			if (eraserView == null) {
				break;
			}
			// Toggles between the circle and square brush; the button then shows the shape now in
			// use.
			if (eraserView.isCircleBrush()) {
				eraserView.setCircleBrush(false);
				eraserView.invalidate();
				brushButton.setBackgroundResource(R.drawable.ic_square);
			} else {
				eraserView.setCircleBrush(true);
				brushButton.setBackgroundResource(R.drawable.ic_circle);
				eraserView.invalidate();
			}
			break;
		case R.id.btn_bg:
			cycleBackground();
			break;
		case R.id.save_image_btn:
			// If the EraserView returns no final bitmap, the activity closes with no result set,
			// which the caller sees as RESULT_CANCELED.
			maskBitmap = eraserView.getFinalBitmap();
			if (maskBitmap != null) {
				try {
					int offSet = BitmapUtils.dp(EraserActivity.this,42);

					// The mask is first stretched to the padded size so the crop below can cut
					// offSet from each side. With imageWidth 1000, imageHeight 800 and offSet 100,
					// it is scaled to 1200 by 1000 and cropped from (100, 100) to 1000 by 800.
					Bitmap paddedMask = BitmapUtils.scaleBitmap(maskBitmap,imageWidth + offSet + offSet,imageHeight + offSet + offSet);
					maskBitmap = paddedMask;

					// cut the padding added on import off all four sides
					maskBitmap = Bitmap.createBitmap(paddedMask, offSet, offSet,paddedMask.getWidth() - (offSet + offSet), paddedMask.getHeight() - (offSet + offSet));
					// The crop already measures imageWidth by imageHeight, so this scale keeps the
					// size; the result is then passed to BitmapUtils.composite with
					// originalBitmap.
					Bitmap croppedMask = Bitmap.createScaledBitmap(maskBitmap,imageWidth,imageHeight, true);
					maskBitmap = croppedMask;
					maskBitmap = BitmapUtils.composite(originalBitmap, croppedMask);
					// The edges are feathered by 5 pixels. The result is a newly created bitmap,
					// so recycling maskBitmap in onDestroy does not touch it. If applyMaskToBitmap
					// fails, it gives null, and the activity stays open with no result.
					AppConstants.stickerBitmap = applyMaskToBitmap(maskBitmap, 5);
					if (AppConstants.stickerBitmap == null) {
						break;
					}

					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_undo:

			// Undo runs on the UI thread while a worker keeps the dialog up for 500 ms before
			// dismissing it, so the dialog normally shows for about half a second.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "",
					getString(R.string.undoing) + "...", true);
			progressDialog.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eraserView.undo();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialog.dismiss();
				}
			}).start();
			break;
		case R.id.btn_redo:
			// Redo follows the same pattern as undo, with its own dialog.
			final ProgressDialog progressDialog1 = ProgressDialog
					.show(this, "",
							getString(R.string.redoing) + "...", true);
			progressDialog1.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eraserView.redo();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialog1.dismiss();
				}
			}).start();

			break;
		case R.id.btn_up:
			setBottomPanelVisible(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the system throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_eraser);
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_up);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale_anim);

		// The typeface from assets is applied to the header, the seek labels and the tool captions
		// below.
		typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
		bindViews();

		((TextView) findViewById(R.id.headertext)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_offset)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_offset1)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_offset2)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_radius)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_threshold)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_inside)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_outside)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_erase)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_auto)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_lasso)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_restore)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_zoom)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_erase1)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_auto1)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_lasso1)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_restore1)).setTypeface(typeface);
		((TextView) findViewById(R.id.txt_zoom1)).setTypeface(typeface);

		// MyPrefs holds the needForTut flag that is written when the tutorial is skipped or
		// finished.
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		tutorialMode = false;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		// screenWidth and viewHeight, which is the screen height less BitmapUtils.dp(this, 120),
		// are the fit target for every image. They must be set before importImage, whose worker
		// reads them.
		viewHeight = screenHeight - BitmapUtils.dp(this, 120);

		// Starts on background 1 showing tbg, the state cycleBackground expects, so its first
		// press shows tbg1.
		backgroundIndex = 1;
		backgroundImageView.setImageBitmap(BitmapUtils.loadScaledBitmap(this,
				R.drawable.tbg, screenWidth, viewHeight));
		backgroundBitmap = BitmapUtils.loadBitmap(this, R.drawable.tbg);
		// importImage returns at once; the editor appears later, from its dialog's dismiss
		// listener.
		importImage();

		if (tutorialMode) {

			// At the tutorial start the collapsed bar and a pulsing arrow are shown, and the
			// tools, back and save are disabled; the tutorial steps enable tools one at a time.
			upButtonsLayout.setVisibility(View.GONE);
			downButtonsLayout.setVisibility(View.VISIBLE);
			arrowUpLayout.setVisibility(View.VISIBLE);
			arrowUpLayout.startAnimation(scaleAnim);

			autoButton.setEnabled(false);
			eraseButton.setEnabled(false);
			restoreButton.setEnabled(false);
			lassoButton.setEnabled(false);
			zoomButton.setEnabled(false);
			upButtonsLayout.setEnabled(false);
			backButton.setEnabled(false);
			saveButton.setEnabled(false);

			findViewById(R.id.erase_btn_lay1).setEnabled(false);
			findViewById(R.id.auto_btn_lay1).setEnabled(false);
			findViewById(R.id.lasso_btn_lay1).setEnabled(false);
			findViewById(R.id.restore_btn_lay1).setEnabled(false);
			findViewById(R.id.zoom_btn_lay1).setEnabled(false);
		}

	}

	@Override
	protected void onDestroy() {
		// Recycles sourceBitmap and the static maskBitmap, then clears the references.
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		try {
			// When the activity is finishing, the check stops at isFinishing. Otherwise a null
			// eraserView, left when the editor was never built, throws NullPointerException, which
			// the catch absorbs.
			if (!isFinishing() && eraserView.progressDialog != null
					&& eraserView.progressDialog.isShowing()) {
				eraserView.progressDialog.dismiss();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
