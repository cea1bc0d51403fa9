/*
 * Records freehand drawing as strokes, each kept at the same index in the path, paint and point
 * lists, and saves or restores them as JSON. addAction opens a stroke and makes it current, so it
 * must run before startPoint, addPoint or addPoint1 extend that stroke. undo and clear drop
 * strokes from the list ends, and clone rebuilds an instance through the copying constructor.
 */
package com.jalvodor.active.graffiti;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraffitiData extends Datum implements Serializable
{
	private static final long serialVersionUID = -8530264761034502220L;
	
//	Touch status values
    public static final int DOWN_ONE = 1;  
    public static final int DOWN_TWO = 2;
    public static final int DOWN_THERE = 3;
    /**
     * Starts at 0, which matches no constant, so addPoint and the one-argument addPoint1 ignore
     * input until setnStatus(DOWN_ONE) is called.
     */
    private int nStatus;
    public int getnStatus() { return nStatus; }
	public void setnStatus(int nStatus) { this.nStatus = nStatus; }
	
//	JSON keys
	private final String KEY_ACTION_INDEX = "action_index";
	private final String KEY_POINT_X = "X";
	private final String KEY_POINT_Y = "Y";
	private final String KEY_DRAWING_POINTS = "drawing_points";
	private final String KEY_POINTS_LIST = "points_list";
	private final String KEY_PAINT_LIST = "paint_list";
	private final String KEY_PAINT_COLOR = "paint_color";
	private final String KEY_PAINT_WIDTH = "paint_width";
	
//	The index of the current stroke
	private int m_nActionIndex = -1;
//	The current stroke path
	private Path m_Path = new Path();
//	All stroke paths
	private List<Path> m_PathList = new ArrayList<Path>();
//	All stroke paints
	private List<Paint> m_PaintList = new ArrayList<Paint>();
//	The points of the current stroke
	private List<Point> m_DrawingPoints =  new ArrayList<Point>();
//	The points of all strokes
	private List<List<Point>> m_PointsList = new ArrayList<List<Point>>();
//	Record the current position of the point
	float m_fX;
	float m_fY;
	int nX;
	
	public GraffitiData()
	{
		super();
	}
	
//	Specified initialization
	public GraffitiData(final int nActionIndex, final Path path, final List<Path> PathList,
			final List<Paint> PaintList, final List<Point> points, final List<List<Point>> pointsList)
	{
		super();
		m_nActionIndex = nActionIndex;
		// The Path is copied with its copy constructor, but each list is a new ArrayList holding
		// the same element objects, so Points, Paints, Paths and inner point lists are shared with
		// the source.
		m_Path = new Path(path); 
		m_DrawingPoints = new ArrayList<Point>(points);
		m_PointsList = new ArrayList<List<Point>>(pointsList);
		m_PathList = new ArrayList<Path>(PathList);
		m_PaintList = new ArrayList<Paint>(PaintList);
    }
	
//	Create a paint
	public Paint createPaint(int color, float width)
	{
		// Shared by addAction and jsonLoad, so a restored stroke gets the same style as a drawn
		// one; only color and width vary between strokes.
		Paint paint = new Paint();
        paint.setAntiAlias(true); 					// Smooth edges
        paint.setStyle(Paint.Style.STROKE);			// Stroke only
        paint.setStrokeJoin(Paint.Join.ROUND);		// Round joins
        paint.setStrokeCap(Paint.Cap.SQUARE);		// Square caps
        paint.setColor(color);						// Brush color
        paint.setStrokeWidth(width);				// Brush thickness
        return paint;
	}
	
//	Starts a new stroke.
	public void addAction(int color, float width)
	{
		// Appending to all three lists in one call keeps index i on the same stroke in each; after
		// the first call m_nActionIndex is 0 and each list has one entry.
		m_nActionIndex++;
		m_DrawingPoints = new ArrayList<Point>();
        m_PointsList.add(m_DrawingPoints);
        m_Path = new Path();
		m_PathList.add(m_Path);
		
        Paint paint = createPaint(color, width);
        m_PaintList.add(paint);
	}

//	When a touch is pressed down.
	public void startPoint(float x, float y)
	{
//		Record the current position of the point
		m_fY = y;
		// The float position is the anchor that addPoint1 advances arc by arc; the stored Point
		// truncates it to int.
		m_fX = x;
//		Point Logic
        m_DrawingPoints.add(new Point((int) x, (int) y));
//		Line logic
        m_Path.moveTo(x, y);
	}
	
//	When a touch moves.
	public void addPoint(float x, float y)
	{
		if(nStatus == DOWN_ONE)
		{
			m_DrawingPoints.add(new Point((int) x, (int) y));
	        m_Path.lineTo(x, y);
		}
	}
	
//	Draws a wave line towards x
	public void addPoint1(float x)
	{
		if(nStatus == DOWN_ONE)
		{
			// The distance is cut into 14-pixel steps, and the loop runs nSteps-1 times: with m_fX
			// 100 and x 170, nSteps is 5, four arcs are drawn and m_fX ends at 156, so a gap under
			// 28 draws nothing.
			if(x>m_fX){
				int nSteps=((int)x-(int)m_fX)/14;
				for(int i=1;i<nSteps;i++){
					m_DrawingPoints.add(new Point((int) x, (int) m_fY));
				    // Each arc ends 14 further along the same baseline, with its second control
				    // point 7 above it, giving one bump per step; the recorded Point uses the
				    // target x, not the arc end.
				    m_Path.cubicTo(m_fX,m_fY,m_fX+7,m_fY-7, m_fX+14, m_fY);
				    m_fX+=14;
				}
			}
			else{
				int nSteps=((int)m_fX-(int)x)/14;
				for(int i=1;i<nSteps;i++){
					m_DrawingPoints.add(new Point((int) x, (int) m_fY));
				    m_Path.cubicTo(m_fX,m_fY,m_fX-7,m_fY-7, m_fX-14, m_fY);
				    m_fX-=14;
				}
			}
		}
	}
//	Draws a wave line towards x with the wave height chosen by mWave
	public void addPoint1(float x,int mWave)
	{
		// Wave levels 1 to 5 set the arc height to 7, 12, 18, 25 or 35, and any other level keeps
		// 7; each step is twice the height.
		int hight=7;
		
		switch (mWave) {
		case 1:
			hight=7;
			break;
		case 2:
			hight=12;
			break;
		case 3:
			hight=18;
			break;
		case 4:
			hight=25;
			break;
		case 5:
			hight=35;
			break;
		default:
			break;
		}
		
			// Unlike the one-argument form, this does not check nStatus. With level 3 the step is
			// 36, so going from m_fX 0 toward x 200 gives nSteps 5, and four arcs leave m_fX at
			// 144.
			if(x>m_fX){
				int nSteps=((int)x-(int)m_fX)/(hight*2);
				for(int i=1;i<nSteps;i++){
					m_DrawingPoints.add(new Point((int) x, (int) m_fY));
				    m_Path.cubicTo(m_fX,m_fY,m_fX+hight,m_fY-hight, m_fX+hight*2, m_fY);
				    m_fX+=hight*2;
				}
			}
			else{
				int nSteps=((int)m_fX-(int)x)/(hight*2);
				for(int i=1;i<nSteps;i++){
					m_DrawingPoints.add(new Point((int) x, (int) m_fY));
				    m_Path.cubicTo(m_fX,m_fY,m_fX-hight,m_fY-hight, m_fX-hight*2, m_fY);
				    m_fX-=hight*2;
				}
			}
		
	}
	
	public int actionCount()
	{
		return m_PathList.size();
	}
	
	public int paintCount()
	{
		return m_PaintList.size();
	}
	
//	Returns the path of the given stroke, or null.
	public Path getPath(int nAction)
	{
		// Out-of-range indexes, including -1, return null instead of throwing.
		return ((m_PathList!=null)&&(nAction>=0&&nAction<m_PathList.size()))?m_PathList.get(nAction):null;
	}

//	Returns the paint of the given stroke, or null.
	public Paint getPaint(int nAction)
	{
		return ((m_PaintList!=null)&&(nAction>=0&&nAction<m_PaintList.size()))?m_PaintList.get(nAction):null;
	}
	
	public Paint getPaint()
	{
		// Uses m_nActionIndex, so it returns the current stroke's paint, or null before any
		// addAction or once undo empties the lists.
		return ((m_PaintList!=null)&&(m_nActionIndex>=0&&m_nActionIndex<m_PaintList.size()))?m_PaintList.get(m_nActionIndex):null;
	}
	
//	Returns the points of the current stroke.
	public List<Point> getDrawPath()
	{
		// Returns the live list, so changes made by the caller show in the stroke.
		return m_DrawingPoints;
	}
	
//	Removes the last stroke.
	public void undo(){
		// Only the last stroke is removed. Each list is size-checked because after jsonLoad the
		// paint list can hold a different count from the path and point lists. m_Path and
		// m_DrawingPoints are not reset here.
		int nCount = m_PathList.size();
		if (nCount == 0)
		{
			m_nActionIndex = -1;
		}
		else
		{
			m_nActionIndex--;
			nCount--;
			if(nCount<m_PathList.size())
				m_PathList.remove(nCount);
			if(nCount<m_PaintList.size())
				m_PaintList.remove(nCount);
			if(nCount<m_PointsList.size())
				m_PointsList.remove(nCount);
		}
	}
//	Removes all strokes.
	public void clear()
	{
		m_nActionIndex = -1;
		// After addAction, m_DrawingPoints is the same list object as the last entry of
		// m_PointsList, so it is emptied in place before the outer list is cleared.
		m_DrawingPoints.clear();
		m_PointsList.clear();
		// The points, path and paint lists are all left empty; the next addAction starts a new
		// point list.
        // This new path is not added to the path list until addAction runs.
        m_Path = new Path();
		m_PathList.clear();
		m_PaintList.clear();
	}
	
	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap)
			throws Exception {
//		Action index
		m_nActionIndex = jsonMap.getNumber(KEY_ACTION_INDEX, 0).intValue();
		
//		Paint list
		m_PaintList = new ArrayList<Paint>();
		JsonList jsonPaints = jsonMap.getList(KEY_PAINT_LIST, new JsonList());
		int jsonLength = jsonPaints.size();
		for(int i=0;i<jsonLength;i++){
			JsonMap jsonPaint = jsonPaints.getMap(i);
			// A missing color falls back to the given constant, and a missing width falls back to
			// 5.
			int color = jsonPaint.getNumber(KEY_PAINT_COLOR, 0xFF000000).intValue();
			float width = jsonPaint.getNumber(KEY_PAINT_WIDTH, 5).floatValue();
			Paint paint = createPaint(color, width);
			m_PaintList.add(paint);
		}

//		Drawing points
		m_Path  = new Path();
		// Paths are rebuilt from the stored points with one moveTo and then straight lineTo
		// segments, so wave curves from addPoint1 come back as polylines through the recorded
		// points; an empty point list gives an empty Path.
		m_DrawingPoints = new ArrayList<Point>();
		JsonList jsonPoints = jsonMap.getList(KEY_DRAWING_POINTS, new JsonList());
		jsonLength = jsonPoints.size();
		for(int i=0;i<jsonLength;i++){
			JsonMap jsonPoint = jsonPoints.getMap(i);
			int nX = jsonPoint.getNumber(KEY_POINT_X, 0).intValue();
			int nY = jsonPoint.getNumber(KEY_POINT_Y, 0).intValue();
			Point point = new Point(nX, nY);
			m_DrawingPoints.add(point);
			if(i==0) m_Path.moveTo(nX, nY);
			else m_Path.lineTo(nX, nY);
		}
		
//		Points list and path list
		m_PathList = new ArrayList<Path>();
		m_PointsList = new ArrayList<List<Point>>();
		// Each entry of points_list becomes one stroke's path and point list, appended in order so
		// indexes match the paint list when the counts agree.
		JsonList jsonPointsList = jsonMap.getList(KEY_POINTS_LIST, new JsonList());
		jsonLength = jsonPointsList.size();
		for(int i=0;i<jsonLength;i++){
			Path path  = new Path();
			List<Point> pointsList = new ArrayList<Point>();
			JsonList jsonCurPoints = jsonPointsList.getList(i);
			int nPointsSize = jsonCurPoints.size();
			for(int j=0;j<nPointsSize;j++){
				JsonMap jsonPoint = jsonCurPoints.getMap(j);
				int nX = jsonPoint.getNumber(KEY_POINT_X, 0).intValue();
				int nY = jsonPoint.getNumber(KEY_POINT_Y, 0).intValue();
				Point point = new Point(nX, nY);
				pointsList.add(point);
				if(j==0) path.moveTo(nX, nY);
				else path.lineTo(nX, nY);
			}
			m_PathList.add(path);
			m_PointsList.add(pointsList);
		}
	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {
//		Action index
		jsonMap.setNumber(KEY_ACTION_INDEX, m_nActionIndex);
		
//		Paint list
		JsonList jPaintList = new JsonList();
		// Only color and stroke width are stored per paint, and createPaint supplies the other
		// settings on load. nStatus and the anchor m_fX and m_fY are not saved.
		int nPaintLength = m_PaintList.size();
		for(int i=0;i<nPaintLength;i++){
			Paint paint = m_PaintList.get(i);
			JsonMap jPaint = new JsonMap();
			jPaint.setNumber(KEY_PAINT_COLOR, paint.getColor());
			jPaint.setNumber(KEY_PAINT_WIDTH, paint.getStrokeWidth());
			jPaintList.addMap(jPaint);
		}
		jsonMap.setList(KEY_PAINT_LIST, jPaintList);

//		Drawing points
		JsonList jDrawingPoints = new JsonList();
		int nDrawPointsSize =m_DrawingPoints.size();
		for(int i=0;i<nDrawPointsSize;i++){
			Point point = m_DrawingPoints.get(i);
			JsonMap jDrawPoint = new JsonMap();
			jDrawPoint.setNumber(KEY_POINT_X, point.x);
			jDrawPoint.setNumber(KEY_POINT_Y, point.y);
			jDrawingPoints.addMap(jDrawPoint);
		}
		jsonMap.setList(KEY_DRAWING_POINTS, jDrawingPoints);
		
//		Points list
		JsonList jPointsList = new JsonList();
		// points_list is an array of arrays of X/Y maps, one inner array per stroke, which the
		// nested loop in jsonLoad reads back.
		int nPointsListSize = m_PointsList.size();
		for(int i=0;i<nPointsListSize;i++){
			List<Point> pointsList = m_PointsList.get(i);
			JsonList jCurPoints = new JsonList();
			int nPointsSize = pointsList.size();
			for(int j=0;j<nPointsSize;j++){
				Point point = pointsList.get(j);
				JsonMap jCurPoint = new JsonMap();
				jCurPoint.setNumber(KEY_POINT_X, point.x);
				jCurPoint.setNumber(KEY_POINT_Y, point.y);
				jCurPoints.addMap(jCurPoint);
			}
			jPointsList.addList(jCurPoints);
		}
		jsonMap.setList(KEY_POINTS_LIST, jPointsList);
	}
	
	@Override
	public GraffitiData clone(){
		// nStatus and the anchor coordinates are not passed on, so the clone starts with them at
		// zero.
		return new GraffitiData(m_nActionIndex, m_Path, m_PathList, m_PaintList,
				m_DrawingPoints, m_PointsList);
	}
	
}
