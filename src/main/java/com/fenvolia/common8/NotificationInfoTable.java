/*
 * Builds a table-shaped custom notification from TableData rows of TableCells. getForTable fills a
 * collapsed and an expanded RemoteViews layout with the title, subtext, extra text, background
 * color and icon. It then turns each cell into an image or aligned-text cell view and adds it to a
 * row in the expanded layout; cells of rows flagged collapsed also go straight into the collapsed
 * layout. Column widths come from TableData or, when unset, from findAutoSizes, which measures
 * every cell and records the largest width per column. The overload that takes image and text
 * arrays first lays them out into rows, trims to maxRows and then calls the main builder.
 */
package com.fenvolia.common8;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenvolia.common.AppContext;
import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.ConfigResources.IdRes;
import com.fenvolia.common.ConfigResources.LayoutRes;
import com.fenvolia.common.DpUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ContextIntentFunction;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.web.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationInfoTable extends NotificationInfo {

	/**
	 * Holds the table's content and styling. Several getters substitute defaults so that
	 * getForTable can always index the first element of each array.
	 */
	public static class TableData {
		private String title;
		private String subText;
		private String extraText;
		private ArrayList<TableRow> rows;
		private Integer[] iconSizes;
		/**
		 * Used as the single row height, in pixels, when no icon sizes are set.
		 */
		public static final Integer DEFAULT_ICON_SIZE = 25;
		/**
		 * A null column width becomes the single entry returned by getColumnWidths, which
		 * getForTable reads as a request to auto-size.
		 */
		public static final Integer DEFAULT_COLUMN_WIDTH = null;
		private Integer[] columnWidths;
		private String iconUrl;
		private String id;
		private String textColorText;
		private Alignment[] alignments;
		private String colorText;
		private ContextIntentFunction<String, Boolean, PendingIntent> actionCallback;
		private String actionKey;
		private Integer maxRows;
		private String textSizeText;
		private String backgroundColorText;
		private Integer imageSize;
		private Bitmap largeIcon;
		public TableData addRow(TableRow tableRow){
			getRows().add(tableRow);
			return this;
		}
		
		public String getBackgroundColorText() {
			return backgroundColorText;
		}
		
		public String getActionKey() {
			return actionKey;
		}
		
		/**
		 * A null maxRows means no limit. The array overload removes rows from the front until the
		 * count is at most this value.
		 */
		public Integer getMaxRows() {
			return maxRows == null? Integer.MAX_VALUE: maxRows;
		}
		
		public ContextIntentFunction<String, Boolean, PendingIntent> getActionCallback() {
			return actionCallback;
		}
		public String getColorText() {
			return colorText;
		}
		
		public Integer getColor(){
			return Util.parseInteger(getColorText());
		}
		
		public String getTextColorText() {
			return textColorText;
		}
		
		public Integer getTextColor(){
			return Util.parseInteger(getTextColorText());
		}
		public Integer[] getIconSizes() {		
			// getForTable takes entry i for row i and reuses the last entry for rows beyond the
			// array: {20, 30} gives rows of height 20, 30, 30, 30.
			return iconSizes == null || iconSizes.length == 0?new Integer[]{DEFAULT_ICON_SIZE}:iconSizes;
		}
		public Integer[] getColumnWidths() {
			// Indexed per column in the same way: with {80} and three columns, every column gets
			// width 80.
			return columnWidths == null || columnWidths.length == 0?new Integer[]{DEFAULT_COLUMN_WIDTH}:columnWidths;
		}
		
		public ArrayList<TableRow> getRows() {
			if (rows == null) rows = new ArrayList<TableRow>();
					
			return rows;
		}

		public String getTitle() {
			return title;
		}		
		
		public String getId() {
			return id;
		}	
		
		public String getIconUrl() {
			return iconUrl;
		}
		
		public String getSubText() {
			return subText;
		}
		
		public Alignment[] getAlignments() {
			// Unlike the size getters, this stores the default back into the field, so later calls
			// return the same array.
			if (alignments == null || alignments.length == 0) alignments = new Alignment[]{Alignment.Left};
			return alignments;
		}

		public String getExtraText() {
			return extraText;
		}
		
		public Integer getImageSize() {
			return imageSize;
		}
		
		public String getTextSizeText() {
			return textSizeText;			
		}
		
		public Integer getTextSize(){
			return Util.parseInteger(getTextSizeText(), null);
		}
		public Bitmap getLargeIcon() {
			return largeIcon;
		}
		
	}

	/**
	 * The key is what the cell displays: an image URL or HTML text. The text field is only handed
	 * to the table's action callback.
	 */
	public static class TableCell {

		private String text;
		private Integer defaultWidth = null;
		private String key;
		private Bitmap image;
		private Integer width = null;
		private Boolean hasImage;
		private Integer imageSize = null;
		private NotificationInfoActionType actionType;
		private Intent intent;

		/**
		 * The first call decides by loading at no size. hasImage ends up false when the key is not
		 * an image URL or when no bitmap could be loaded.
		 */
		private boolean isImage() {
			if (hasImage == null) loadImage(null);
			return hasImage;
		}
		
		public Intent getIntent() {
			return intent;
		}
		
		public TableCell setWidth(Integer width) {
			this.width = width;
			return this;
		}

		public TableCell setKey(String text) {
			this.key = text;
			return this;
		}
		
		public Bitmap loadImage(Integer imageSize) {
			// Reloads when no bitmap is held or when the requested size differs from the last
			// loaded one. For non-image keys, image stays null, so every call checks the URL
			// again.
			if (image == null || this.imageSize != imageSize ||  (this.imageSize != null &&!this.imageSize.equals(imageSize))) {
				hasImage = BitmapLoader.isImageUrl(getKey());
				if (hasImage) {
					this.imageSize = imageSize;
					// imageSize is the width bound and Integer.MAX_VALUE the height bound,
					// matching the width-then-height order used by setIcon.
					image = ImageManager.getImage(AppContext.get(), key, imageSize,
							Integer.MAX_VALUE);
					if (image == null) hasImage = false;
				}
			}
			return image;
		}		
		
		public NotificationInfoActionType getActionType() {
			return actionType;
		}

		public TableCell setText(String text) {
			this.text = text;
			return this;
		}
		
		public Integer getWidth(){
			return width;
		}
		
		public String getKey(){
			return key;
		}
	}

	/**
	 * Cells of a row whose collapsed flag is set are also shown in the compact notification
	 * layout.
	 */
	public static class TableRow {
		private ArrayList<TableCell> cells;
		private boolean collapsed;

		public ArrayList<TableCell> getCells() {
			if (cells == null)
				cells = new ArrayList<TableCell>();
			
			return cells;
		}

		public void addCell(TableCell tableCell) {
			getCells().add(tableCell);
		}

		public boolean isCollapsed() {
			return collapsed;
		}

	}

	/**
	 * Private, so instances come only from the static getForTable builders.
	 */
	private NotificationInfoTable() {
		super(AppContext.get());
	}

	/**
	 * The click intent decides between the clickable and the non-clickable cell layout.
	 * elementToShow is made visible; text views get their exact, minimum and maximum size pinned
	 * to size and width so that cells in one column line up. Image cells instead take the
	 * alignment as gravity on the cell root.
	 */
	private static RemoteViews createCell(Context context, int size, int width, Alignment alignment, int elementToShow, boolean isImage, PendingIntent pendingIntent) {
		RemoteViews row = new RemoteViews(context.getPackageName(),
				pendingIntent==null? LayoutRes.notification_table_cell_not_clickable : LayoutRes.notification_table_cell_clickable);
		row.setViewVisibility(elementToShow, View.VISIBLE);
		if (isImage) {
			row.setInt(IdRes.cell_root, "setGravity", alignment.getGravity());
		} else {
			row.setInt(elementToShow, "setMaxHeight", size);
			row.setInt(elementToShow, "setMaxWidth", width);
			row.setInt(elementToShow, "setHeight", size);
			row.setInt(elementToShow, "setWidth", width);
			row.setInt(elementToShow, "setMinHeight", size);
			row.setInt(elementToShow, "setMinWidth", width);
		}
		if (pendingIntent!=null){
			row.setOnClickPendingIntent(IdRes.cell_root, pendingIntent);
		}
        return row;
	}

	private static RemoteViews createRow(Context context) {
		 return new RemoteViews(context.getPackageName(), LayoutRes.notification_table_row);
	}

	/**
	 * Two passes. The first measures every cell and keeps the largest width per column index:
	 * image cells use the bitmap width, text cells use the bounds of their rendered key measured
	 * with a default TextView paint. The second pass writes that maximum onto every cell in the
	 * column. For example, rows of widths (40, 10) and (25, 60) give columns of 40 and 60.
	 */
	private static void findAutoSizes(TableData tableData) {
		TextView tv = new TextView(AppContext.get());
		Rect bounds = new Rect();
		Paint textPaint = tv.getPaint();
		HashMap<Integer, Integer> maxWidthsPerColumn = new HashMap<Integer, Integer>();
		for (TableRow tableRow : tableData.getRows()) {
			int column = 0;
			for (TableCell tableCell : tableRow.getCells()) {
				Integer width;
				if (tableCell.isImage()) {
					width = tableCell.loadImage(null).getWidth();
				} else {
					String text = html(false, tableCell.getKey()).toString();
					// Measured without the table's text size or color, so the width reflects the
					// default text paint.
					textPaint.getTextBounds(text, 0, text.length(), bounds);
					width = bounds.width();
				}
				Integer currentMaxWidthWidth = maxWidthsPerColumn.get(column);
				if (currentMaxWidthWidth == null || currentMaxWidthWidth < width) {
					currentMaxWidthWidth = width;
				}
				maxWidthsPerColumn.put(column, currentMaxWidthWidth);
				column++;
			}
		}
		// Rows with fewer cells simply have no cell at the higher column indexes.
		for (Integer column : maxWidthsPerColumn.keySet()) {
			for (TableRow tableRow : tableData.getRows()) {
				int columnInRow = 0;
				for (TableCell tableCell : tableRow.getCells()) {
					if (columnInRow == column) {
						tableCell.setWidth(maxWidthsPerColumn.get(column));
					}
					columnInRow++;
				}
			}
		}
	}

	/**
	 * Image cells always use the image view. Text cells choose one of three text views by
	 * alignment, falling back to the left-aligned view.
	 */
	private static int getElementToShowResId(String content, Alignment alignment, boolean isImage) {
		int elementToShow = ConfigResources.IdRes.text_left;
		if (!isImage) {
			switch (alignment) {
			case Left:
				elementToShow = ConfigResources.IdRes.text_left;
				break;
			case Center:
				elementToShow = ConfigResources.IdRes.text_center;
				break;
			case Right:
				elementToShow = ConfigResources.IdRes.text_right;
				break;
			default:
				break;
			}
		} else {
			elementToShow = IdRes.image;
		}
		return elementToShow;
	}	

	/**
	 * Builds both layouts and returns an unposted NotificationInfo.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static NotificationInfo getForTable(TableData tableData) {
		AppContext context = AppContext.get();
		String packageName = context.getPackageName();
		RemoteViews rvCollapsed = new RemoteViews(packageName,
				LayoutRes.notification_table);
		RemoteViews rvExpanded = new RemoteViews(packageName,
				LayoutRes.notification_table_expanded);
		String title = tableData.getTitle();
		setTexts(rvCollapsed, tableData);
		setTexts(rvExpanded, tableData);
		setBackgroundColor(rvCollapsed, tableData);
		setBackgroundColor(rvExpanded, tableData);
		Integer textColor = tableData.getTextColor();
		Integer textSize = tableData.getTextSize();
		Integer imageSize = tableData.getImageSize();
		String iconUrl = tableData.getIconUrl();
		Bitmap iconBitmap = tableData.getLargeIcon();
		// The collapsed icon is bounded by 48dp and the expanded icon by 32dp, each converted to
		// pixels.
		Integer smallIconSize = DpUtil.toPixels(context, (Integer) 48);
		Integer bigIconSize = DpUtil.toPixels(context, (Integer) 32);
		String actionKey = tableData.getActionKey();
		PendingIntent pendingIntent = null;
		ContextIntentFunction<String, Boolean, PendingIntent> actionCallback = tableData.getActionCallback();
		// The callback runs only when an action key is set; it is called with (actionKey, false)
		// to get the icon's click intent. If it throws, the icon stays unclickable.
		if (Util.isNotEmpty(actionKey)){
			try {
				pendingIntent = actionCallback.call(actionKey, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// setIcon returns the bitmap it used, so the image fetched at 48dp is reused for the
		// expanded view instead of being fetched again.
		iconBitmap = setIcon(context, rvCollapsed, iconUrl,iconBitmap, smallIconSize, smallIconSize, pendingIntent);
		iconBitmap = setIcon(context, rvExpanded, iconUrl,iconBitmap, bigIconSize, bigIconSize, pendingIntent);
		Integer[] iconSizes = tableData.getIconSizes();
		Integer[] columnWidths = tableData.getColumnWidths();
		// Unset widths come back as a single null entry, so that entry asks for auto-sizing.
		if (columnWidths[0] == null) {
			findAutoSizes(tableData);
			ArrayList<TableRow> rows = tableData.getRows();
			// Widths are read from the first row's cells. If a later row has more cells, its extra
			// columns keep the last width in the array.
			if (rows.size() > 0) {
				ArrayList<TableCell> firstRowCells = rows.get(0).getCells();
				ArrayList<Integer> widths = CollectionUtil.map(
						firstRowCells, new Filter<TableCell, Integer>() {

							@Override
							public Integer call(TableCell input) throws Exception {
								return input.getWidth();
							}
						});
				columnWidths = widths.toArray(new Integer[widths.size()]);
			}
		}
		Alignment[] aligns = tableData.getAlignments();
		int rowNumber = 0;
		int columnNumber = 0;
		// These start at index 0 and are replaced only while the arrays have an entry for the
		// current row or column, so the last value carries over.
		Integer currentIconSize = iconSizes[0];
		Integer currentWidth = columnWidths[0];
		Alignment alignment = aligns[0];
		boolean isImage = false;
		for (TableRow tableRow : tableData.getRows()) {
			RemoteViews row = createRow(context);
			if (iconSizes.length > rowNumber) {
				currentIconSize = iconSizes[rowNumber];
			}
			columnNumber = 0;
			ArrayList<TableCell> cells = tableRow.getCells();
			for (TableCell tableCell : cells) {
				if (columnWidths.length > columnNumber) {
					currentWidth = columnWidths[columnNumber];
				}
				if (aligns.length > columnNumber) {
					alignment = aligns[columnNumber];
				}
				String cellKey = tableCell.getKey();
				Bitmap image = null;
				// An image fills its column unless TableData sets an image size in dp, which is
				// converted to pixels and used instead.
				Integer currentImageSize = currentWidth;
				isImage = tableCell.isImage();
				if (isImage) {
					if (imageSize!=null){
						currentImageSize = DpUtil.toPixels(context, imageSize);
					}
					image = tableCell.loadImage(currentImageSize);
				}
				int elementToShow = getElementToShowResId(cellKey, alignment, isImage);
				PendingIntent intentPending = null;
				try {
					Intent intent = tableCell.getIntent();
					NotificationInfoActionType actionType = tableCell.getActionType();
					if (intent!=null && actionType!=null){
						// A cell's own intent and action type take precedence. Otherwise the table
						// callback is called with the cell's text and true. Any exception leaves
						// the cell unclickable.
						intentPending = getActionPendingIntent(intent, actionType, null, false);
					} else if (actionCallback!=null) intentPending = actionCallback.call(tableCell.text, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// currentIconSize serves as the row height for every cell in the row.
				RemoteViews cell = createCell(context, currentIconSize, currentWidth, alignment, elementToShow, isImage, intentPending);
				if (isImage) {
					cell.setImageViewBitmap(elementToShow, image);
					// Worked example: column 100, image 60, Center gives difference 40, so 20 on
					// each side. Left puts all 40 on the right, and top and bottom always get
					// difference / 2.
					if (currentImageSize < currentWidth
							&& AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
						// Pad the smaller image so it sits in its column as aligned
						int difference = currentWidth - currentImageSize;
						int padding = difference / 2;
						int left = 0;
						int right = 0;
						switch (alignment) {
						case Left:
							right = difference;
							break;
						case Center:
							left = padding;
							right = padding;
							break;
						case Right:
							left = difference;
							break;
						default:
							break;
						}
						cell.setViewPadding(elementToShow, left, padding, right, padding);
					}
				} else {
					cell.setTextViewText(elementToShow,
							html(false, cellKey));
					if (textColor!=null){
						cell.setTextColor(elementToShow, textColor);
					}
					if (textSize!=null && AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)){
						// Text size is applied in sp; setTextViewTextSize needs Jelly Bean.
						cell.setTextViewTextSize(elementToShow, TypedValue.COMPLEX_UNIT_SP, textSize);
					}
				}
				// The same cell view goes into the row and, for collapsed rows with a non-empty
				// key, directly into the collapsed root.
				row.addView(IdRes.row_root, cell);
				if (Util.isNotEmpty(cellKey) && tableRow.isCollapsed()) {
					rvCollapsed.addView(IdRes.notification_table_root,
							cell);
				}
				columnNumber++;
			}
			// Every row, collapsed or not, is added to the expanded layout.
			rvExpanded.addView(IdRes.notification_table_root, row);
			rowNumber++;
		}
		// Plain text of all non-image cells, used as the notification text
		String text = Util.join(tableData.getRows(), " ", new Filter<TableRow, String>(){

			@Override
			public String call(TableRow input) throws Exception {
				return Util.join(CollectionUtil.filter(input.getCells(), new Filter<TableCell, Boolean>(){

					@Override
					public Boolean call(TableCell input) throws Exception {
						return !BitmapLoader.isImageUrl(input.getKey());
					}}), " ", new Filter<TableCell, String>(){

							@Override
							public String call(TableCell input) throws Exception {
								return input.getKey();
							}});
			}});
		String id = tableData.getId();
		NotificationInfo notificationInfo = new NotificationInfo(context)
		.setId(id)
		.setTitle(title)
		.setText(text)
		.setLargeIconBitmap(iconBitmap)				
		.setCollapsedView(rvCollapsed)
		.setExpandedView(rvExpanded);
		// cancel() runs only when an id is set, and before the info is returned to the caller.
		if (Util.isNotEmpty(id)){
			notificationInfo.cancel();
		}
		return notificationInfo;
	}
	
	/**
	 * A null alternate is treated as false, giving row-by-row filling.
	 */
	public static NotificationInfo getForTable(TableData table, int columns, String[] images, String[] texts) {
		return getForTable(table, columns, images, texts, null);
	}

	/**
	 * By default, a new row starts every columns images: 5 images with columns = 2 give rows
	 * [0,1], [2,3], [4]. With alternate, image i goes into row i % columns, so columns acts as the
	 * row count: [0,2,4], [1,3]. Texts pair with images by index, and missing texts are null.
	 * columns must be positive, because zero makes i % columns throw ArithmeticException.
	 */
	public static NotificationInfo getForTable(TableData table, int columns, String[] images, String[] texts, Boolean alternate) {
		if (alternate==null) alternate = false;
		int i=0;
		TableRow tableRow = null;
		for (String image : images) {
			String text = texts.length>i?texts[i]:null;
			int column = i % columns;
			if (!alternate){
				if (i % columns == 0) {
					tableRow = new TableRow();
					table.addRow(tableRow);
				}
			} else {
				// In alternate mode, rows already in the table are reused by index before new ones
				// are added.
				if (column>=table.getRows().size()){
					tableRow = new TableRow();
					table.addRow(tableRow);
				} else tableRow = table.getRows().get(column);
			}			
			tableRow.addCell(new TableCell().setKey(image).setText(text));
			i++;
		}
		// Removes the oldest rows first: with maxRows 2 and 3 rows, row 0 is dropped.
		while (table.getRows().size()>table.getMaxRows()){
			table.getRows().remove(0);
		}
		return NotificationInfoTable.getForTable(table);
	}

	/**
	 * Only the parsed colorText is applied, as the root background; when it yields null, no
	 * background is set.
	 */
	private static void setBackgroundColor(RemoteViews remoteViewCollapsed, TableData tableData) {
		Integer colorInteger = tableData.getColor();
		String colorString = tableData.getBackgroundColorText();
		if (colorInteger == null && Util.isEmpty(colorString))
			return;

		if (colorInteger != null) {
			remoteViewCollapsed.setInt(IdRes.notification_root,
					"setBackgroundColor",
					(int) colorInteger);
		}
	}

	/**
	 * An empty URL hides the icon even if a bitmap was passed in. Otherwise the image is
	 * downloaded only when no bitmap was given. The click intent is attached whether or not the
	 * icon is visible.
	 */
	private static Bitmap setIcon(AppContext context, RemoteViews rvCollapsed, String iconUrl,Bitmap bitmap, int width, int height, PendingIntent pendingIntent) {
		int imageResId = ConfigResources.IdRes.notificationImage;
		if (Util.isEmpty(iconUrl)) {
			rvCollapsed.setViewVisibility(imageResId, View.GONE);
		} else {
			if (bitmap == null) {
				bitmap = ImageManager.getImage(context, iconUrl, width, height);
			}
			rvCollapsed.setImageViewBitmap(imageResId, bitmap);
		}
		if (pendingIntent!=null){
			rvCollapsed.setOnClickPendingIntent(imageResId, pendingIntent);
		}
		return bitmap;
	}

	private static void setText(RemoteViews remoteView, Integer textColor, Integer textSize, CharSequence text, int viewId) {
		setText(remoteView, textColor, textSize, text, viewId, text);
	}	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setText(RemoteViews remoteView, Integer textColor, Integer textSize, CharSequence text, int viewId, CharSequence textToUse) {
		if (Util.isEmpty(text)) {
			remoteView.setViewVisibility(viewId, View.GONE);
			return;
		}

		remoteView.setTextViewText(viewId, textToUse);
		if (textColor!=null)remoteView.setTextColor(viewId, textColor);
		if (textSize!=null && AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)){
			remoteView.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	/**
	 * Header texts get the table's text color but never its text size. Each empty part is hidden.
	 */
	private static void setTexts(RemoteViews remoteViewCollapsed, TableData tableData) {
		Integer color = tableData.getTextColor();
		setText(remoteViewCollapsed, color, null,
				htmlDetect(tableData.getTitle()),
				ConfigResources.IdRes.textViewTitle);
		CharSequence subText = htmlDetect(tableData.getSubText());
		setText(remoteViewCollapsed, color, null, subText,
				ConfigResources.IdRes.textViewSubText);
		setText(remoteViewCollapsed, color, null, subText,
				ConfigResources.IdRes.textViewDot, " \u2022 ");
		setText(remoteViewCollapsed, color, null,
				htmlDetect(tableData.getExtraText()),
				ConfigResources.IdRes.extraText);
	}
}
