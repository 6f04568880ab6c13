/*
 * Replaces a point set with its convex hull, then splits the hull into triangles. Each triangle is
 * stored as three directed Segments whose start points are its corners. setPolygon runs three
 * steps in order: hull, vertex-average centroid, then triangulate, which ends by filling the
 * Y-negated triangle buffer. buildOutlineBuffer must be called on its own. Triangulation is driven
 * by a FIFO queue of pending edges, and each new point is chosen with a circumcircle test;
 * hasTriangleEdge on the growing triangles array keeps edges from being queued twice. splitBy cuts
 * the shape along a segment, keeps one side in this object and returns the other side as a new
 * instance.
 */
package app.render;

import java.nio.FloatBuffer;

import app.media.MathUtils;
import engine.model.Segment;
import engine.model.Vec2;

public class TriangulatedPolygon extends GlShapeBase
{
    /**
     * Copies of the hull vertices, in the input's index order.
     */
    private Vec2[] polygon;
    /**
     * Three consecutive entries per triangle, each a directed edge; the start points of the three
     * entries are the triangle's corners.
     */
    private Segment[] triangles;
    /**
     * Used as a queue kept packed at the front, with a null tail; it grows by one slot when full.
     */
    private Segment[] pendingEdges; //segments waiting to be processed
    /**
     * Average of the hull vertex coordinates, computed in setPolygon.
     */
    public float centroidX;
    public float centroidY;

    /**
     * The circle for the current edge and best candidate, written by computeCircumcircle and read
     * by isInsideCircumcircle. A degenerate triple leaves the previous values in place.
     */
    private float circumCenterX;
    private float circumCenterY;
    private float circumRadius;

    /**
     * The triangle buffer holds x, y, z per corner with Y negated; the outline buffer holds x, y,
     * z, w scaled, with Y not negated.
     */
    private FloatBuffer triangleBuffer;
    private FloatBuffer outlineBuffer;

    public TriangulatedPolygon(Vec2[] polygon)
    {
        setPolygon(polygon);
    }

    //append a segment, growing the array by one
    private void addTriangle(Segment triangleSegment)
    {
        // Stores new Segment(triangleSegment) rather than the argument. The old slots are nulled
        // after copying, and growing by one means n appends copy about n squared over two
        // references.
        Segment[] oldTriangles = triangles;
        if(oldTriangles==null)
        {
            triangles = new Segment[1];
        }
        else
        {
            triangles = new Segment[oldTriangles.length+1];
            for(int i=0;i<oldTriangles.length;i++)
            {
                triangles[i]=oldTriangles[i];
                oldTriangles[i]=null;
            }
        }
        triangles[triangles.length-1] = new Segment(triangleSegment);
    }

    private Vec2[] convexHull(Vec2[] pointCloud)
    {
        if(pointCloud == null)
            return null;

        // Only the leading non-null run counts, so arrays padded with trailing nulls, as splitBy
        // builds them, work; anything after the first null is ignored.
        int pointCount = 0;
        for(int i=0;i<pointCloud.length;i++)
        {
            if(pointCloud[i]==null)break;
            pointCount++;
        }
        // Three points or fewer are returned as copies in input order, with no wrapping.
        if(pointCount<=3)
        {
            Vec2[] points = new Vec2[pointCount];
            for(int i=0;i<pointCount;i++)
            {
                points[i]=new Vec2(pointCloud[i]);
            }
            return points;
        }
        int[] next = new int[pointCount];
        boolean[] collected = new boolean[pointCount];
        //init next and collected array
        for(int i=0;i<pointCount;i++)
        {
            next[i] = -1;
            collected[i] = false;
        }
        int startPointIndex = 0;
        // The walk starts at the smallest x, the first such point on ties, which always lies on
        // the hull.
        for(int i=1;i<pointCount;i++)
        {
            if(pointCloud[i].x < pointCloud[startPointIndex].x)
                startPointIndex = i;
        }
        int pivotPointIndex = startPointIndex;
        int hullPointCount = 0;
        do
        {
            // The candidate starts at the next index. Any uncollected point left of
            // pivot→candidate, or collinear with it and farther, takes its place, so the walk ends
            // on an edge with every point right of or on it.
            int mostDistantPointIndex = (pivotPointIndex + 1) % pointCount;
            float mostDistantDistance = MathUtils.distance(pointCloud[pivotPointIndex].x,
                    pointCloud[pivotPointIndex].y,
                    pointCloud[mostDistantPointIndex].x,
                    pointCloud[mostDistantPointIndex].y);
            for(int i=0;i<pointCount;i++)
            {
                if(collected[i])
                    continue;

                // Only an exact zero cross value counts as collinear.
                float crossVal = cross(pointCloud[pivotPointIndex].x,
                        pointCloud[pivotPointIndex].y,
                        pointCloud[mostDistantPointIndex].x,
                        pointCloud[mostDistantPointIndex].y,
                        pointCloud[i].x,
                        pointCloud[i].y);
                float distance = MathUtils.distance(pointCloud[pivotPointIndex].x,
                        pointCloud[pivotPointIndex].y,
                        pointCloud[i].x,
                        pointCloud[i].y);

                if(crossVal > 0 || (crossVal == 0 && mostDistantDistance < distance))
                {
                    mostDistantDistance = distance;
                    mostDistantPointIndex = i;
                }
            }
            // The start point is never pre-marked as collected, so it stays selectable and
            // reaching it again ends the loop.
            next[pivotPointIndex] = mostDistantPointIndex;
            collected[mostDistantPointIndex] = true;
            hullPointCount++;

            pivotPointIndex = mostDistantPointIndex;

        }
        while(pivotPointIndex != startPointIndex);

        // The output follows input index order over the points that were pivots, not the order of
        // the walk.
        Vec2[] polygon = new Vec2[hullPointCount];
        int polygonPointIndex = 0;

        for(int i=0;i<pointCount;i++)
        {
            if(next[i] != -1)
            {
                Vec2 p = pointCloud[i];
                polygon[polygonPointIndex] = new Vec2(p);
                polygonPointIndex++;
            }
        }
        return polygon;
    }

    private void triangulate()
    {
        Vec2[] polygon = this.polygon;
        // With no polygon, triangles and buffers are left as they are.
        if(polygon == null)
            return;

        // At least two hull points are needed, since polygon[1] is read.
        float avX = polygon[0].x;
        float avY = polygon[0].y;
        int secondPointIndex = 1;
        float tempDistance = MathUtils.distance(avX, avY, polygon[1].x, polygon[1].y);
        // B is the point nearest to A; the strict comparison keeps the earlier index on ties.
        for(int i=2;i<polygon.length;i++)
        {
            float distanceToA = MathUtils.distance(avX, avY, polygon[i].x, polygon[i].y);
            if(tempDistance > distanceToA)
            {
                secondPointIndex = i;
                tempDistance = distanceToA;
            }
        }
        //create two segments, A-B and B-A
        pushEdge(new Segment(polygon[0],polygon[secondPointIndex]));
        // The reversed copy lets triangles grow on both sides of the first edge, since each polled
        // edge only looks for points to its left.
        pushEdge(new Segment(polygon[secondPointIndex], polygon[0]));
        //process pending edges until none are left
        while(countPendingEdges() != 0)
        {
            //take the first pending segment
            Segment segment = pollEdge();

            Vec2 bestPoint = null;
            //pick the point left of the segment that lies inside the current circumcircle
            for(int i=0;i<polygon.length;i++)
            {
                Vec2 currentPoint = polygon[i];
                // Points at the edge's endpoints are skipped by exact coordinate match.
                if(currentPoint.x == segment.start.x && currentPoint.y == segment.start.y)continue;
                if(currentPoint.x == segment.end.x && currentPoint.y == segment.end.y)continue;

                // Only strictly left points qualify: for edge (0,0)→(1,0) and point (0,1), cross
                // gives 1, so the point is kept.
                if(!(cross(segment.start.x,segment.start.y,segment.end.x,segment.end.y,currentPoint.x,currentPoint.y) > 0))
                    continue;

                // The first candidate is always taken. A later one replaces it only when strictly
                // inside the circle through the edge and the current best, so a point on that
                // circle keeps the earlier pick.
                if(bestPoint == null || isInsideCircumcircle(currentPoint))
                {
                    //circumcircle through the segment ends and the candidate point
                    computeCircumcircle(segment.start.x,
                            segment.start.y,
                            segment.end.x,
                            segment.end.y,
                            currentPoint.x,
                            currentPoint.y);
                    bestPoint = currentPoint;
                }
            }

            if(bestPoint!=null)
            {
                // Both new edges run opposite to the triangle's own winding, so the triangle lies
                // to their right and polling them searches outward.
                if(hasTriangleEdge(bestPoint, segment.end) == false)
                    pushEdge(new Segment(bestPoint, segment.end));
                if(hasTriangleEdge(segment.start, bestPoint) == false)
                    pushEdge(new Segment(segment.start, bestPoint));
                // If all three directed edges are already recorded, the triangle exists and is not
                // added again.
                if(hasTriangleEdge(segment.end, bestPoint) && hasTriangleEdge(bestPoint, segment.start) && hasTriangleEdge(segment.start, segment.end))
                    continue;

                // Stored as end→best, best→start, start→end. Because best is left of start→end,
                // the starts (end, best, start) go counter-clockwise in Y-up terms.
                addTriangle(new Segment(segment.end,bestPoint));
                addTriangle(new Segment(bestPoint,segment.start));
                addTriangle(segment);
            }
        }

        buildTriangleBuffer();
    }

    /*
     * as an overview; each triangle has 3 vertices and each vertice has 3 components for its coordinate.
     * note: z value is always zero, because it's a flat shape.
     * */
    private void buildTriangleBuffer()
    {
        if(triangles!=null)
        {
            // One x, y, z per segment start: for example, 2 triangles make 6 segments and 18
            // floats.
            float[] vertices = new float[triangles.length*3];

            for(int i=0;i<triangles.length;i++)
            {
                int index = i*3;
                vertices[index+0] = triangles[i].start.x;
                vertices[index+1] = -triangles[i].start.y; //inversed Y-axis
                vertices[index+2] = 0; // z value
            }

            triangleBuffer = toFloatBuffer(vertices);
        }
    }

    /**
     * Intersects perpendicular bisectors written as y = m·x + n; a horizontal side gives a
     * vertical bisector x = midX. For A(0,0), B(0,2), C(2,2): AB's bisector has m 0 and n 1, BC's
     * is x = 1, so the center is (1,1) and the radius is √2.
     */
    private void computeCircumcircle(float aX, float aY, float bX, float bY, float cX, float cY)
    {
        float abSlopM1 = 0;
        float abSlopM2 = 0;
        float abMidPointX = (aX + bX) / 2;
        float abMidPointY = (aY + bY) / 2;

        float bcSlopM1 = 0;
        float bcSlopM2 = 0;
        float bcMidPointX = (bX + cX) / 2;
        float bcMidPointY = (bY + cY) / 2;

        if(aY!=bY) //slope of bisector A-B (not infinite)
        {
            abSlopM1 = (bX-aX)/(aY-bY); //perpendicular of AB
            abSlopM2 =  (abMidPointY)-(abMidPointX*abSlopM1); /* y= mx + n --> y - mx = n */
            if(bY!=cY) //slope of bisector B-C (not infinite)
            {
                bcSlopM1 = (cX-bX)/(bY-cY); //perpendicular of BC
                bcSlopM2 = (bcMidPointY)-(bcMidPointX*bcSlopM1);
                if(abSlopM1 == bcSlopM1)return; //parallel bisectors
                // Solving m1·x + n1 = m2·x + n2 for x.
                circumCenterX = (abSlopM2-bcSlopM2)/(bcSlopM1-abSlopM1);
            }
            else
            {
                if((cX-bX)==0)return; //B and C coincide
                circumCenterX = bcMidPointX;
            }
            // Y comes from AB's bisector line once x is known.
            circumCenterY = (abSlopM1*circumCenterX)+abSlopM2;
        }
        else
        {
            if(bY==cY)return;//A, B and C on one horizontal line
            if((bX-aX)==0)return; //A and B coincide
            bcSlopM1 = (cX-bX)/(bY-cY); //perpendicular of BC
            bcSlopM2 = (bcMidPointY)-(bcMidPointX*bcSlopM1); /* y= mx + n --> y - mx = n */
            // AB is horizontal, so its bisector is the vertical line through its midpoint, and y
            // comes from BC's bisector.
            circumCenterX = abMidPointX;
            circumCenterY = (bcSlopM1*circumCenterX)+bcSlopM2;
        }
        // Radius is the distance from the center to A.
        circumRadius = (float)Math.sqrt(((circumCenterX-aX)*(circumCenterX-aX))+((circumCenterY-aY)*(circumCenterY-aY)));
    }

    private int countPendingEdges()
    {
        if(pendingEdges == null)
            return 0;
        // The queue is packed, so this count is also the index of the first free slot.
        int index = 0;
        for(int i=0;i<pendingEdges.length;i++)
        {
            if(pendingEdges[i] != null)index++;
        }
        return index;
    }

    private boolean isInsideCircumcircle(Vec2 point)
    {
        // Squared distances avoid a square root; the strict < treats points on the circle as
        // outside.
        float distance = ((point.x - circumCenterX)*(point.x - circumCenterX)) + ((point.y - circumCenterY)*(point.y - circumCenterY));
        return distance < (circumRadius*circumRadius);
    }

    private boolean containsPoint(float x, float y)
    {
        if(this.triangles == null)
            return false;

        Vec2 point = new Vec2(x, y);
        // Triangles are read in groups of three segments whose starts are the corners.
        int trianglesCount = triangles.length/3;

        for(int i=0;i<trianglesCount;i++)
        {
            int index = i*3;
            if(isInTriangle(triangles[index].start,
                    triangles[index+1].start,
                    triangles[index+2].start,
                    point))
                return true;
        }
        return false;
    }

    private boolean isInTriangle(Vec2 a, Vec2 b, Vec2 c, Vec2 point)
    {
        Vec2 ab = new Vec2(b.x - a.x, b.y - a.y);
        Vec2 bc = new Vec2(c.x - b.x, c.y - b.y);
        Vec2 ca = new Vec2(a.x - c.x, a.y - c.y);
        Vec2 ap = new Vec2(point.x - a.x, point.y - a.y);
        Vec2 bp = new Vec2(point.x - b.x, point.y - b.y);
        Vec2 cp = new Vec2(point.x - c.x, point.y - c.y);

        // Each value is the z of an edge crossed with the vector to the point. For a(0,0), b(2,0),
        // c(0,2) and point (0.5,0.5), the three values are 1, 2 and 1, all positive, so the point
        // is inside.
        float crossP1 = ab.x * ap.y - ab.y * ap.x;
        float crossP2 = bc.x * bp.y - bc.y * bp.x;
        float crossP3 = ca.x * cp.y - ca.y * cp.x;

        // Matching signs mean inside for either winding; a zero, meaning on an edge or corner,
        // gives false.
        return (crossP1 > 0 && crossP2 > 0 && crossP3 > 0) || (crossP1 < 0 && crossP2 < 0 && crossP3 < 0);
    }

    private boolean hasTriangleEdge(Vec2 sPoint, Vec2 ePoint)
    {
        if(triangles==null)
            return false;

        for(int i=0;i<triangles.length;i++)
        {
            // The match is directed and exact, so B→A does not match A→B; two triangles sharing an
            // edge in opposite directions are kept apart.
            if(triangles[i].start.x == sPoint.x && triangles[i].start.y == sPoint.y &&
                    triangles[i].end.x == ePoint.x && triangles[i].end.y == ePoint.y)
                return true;
        }
        return false;
    }

    private Segment pollEdge()
    {
        if(pendingEdges == null)
            return null;

        Segment[] oldSegments = pendingEdges;
        // Takes the front element; slot 0 is null on an empty queue, and triangulate only polls
        // when the count is nonzero.
        Segment segment = oldSegments[0];

        for(int i=0;i<oldSegments.length-1;i++)
        {
            oldSegments[i] = oldSegments[i+1];
        }
        // Shifting left and nulling the last slot keeps the queue packed; the array never shrinks.
        oldSegments[oldSegments.length-1] = null;
        return segment;

    }

    private void pushEdge(Segment segment)
    {
        if(pendingEdges == null)
        {
            pendingEdges = new Segment[1];
        }
        // The first free slot is found by counting; the array grows only when every slot is
        // filled.
        int edgeCount = countPendingEdges();
        Segment[] oldSegments = pendingEdges;
        if(oldSegments.length == edgeCount)
        {
            pendingEdges = new Segment[edgeCount+1];
            for(int i=0;i<oldSegments.length;i++)
            {
                pendingEdges[i] = oldSegments[i];
                oldSegments[i] = null;
            }
        }
        // A copy is queued, so callers may reuse their Segment.
        pendingEdges[edgeCount] = new Segment(segment);
    }

    private float cross(float aX, float aY, float bX, float bY, float cX, float cY)
    {
        // Expanded determinant equal to (b−a)×(c−a). It is positive when c lies left of a→b with Y
        // up: a(0,0), b(1,0), c(0,1) gives 1.
        return (aX*bY+bX*cY+cX*aY)-(aY*bX+bY*cX+cY*aX);
    }

    public TriangulatedPolygon splitBy(Segment segment)
    {
        // Nothing is changed before the clear near the end, so every null return leaves this shape
        // as it was.
        if(segment == null)
            return null;

        if(this.triangles == null)
            return null;

        if(this.polygon == null)
        {
            return null;
        }

        //no split when either end of the cutting segment lies inside the polygon
        if(containsPoint(segment.start.x,segment.start.y))
            return null;

        if(containsPoint(segment.end.x,segment.end.y))
            return null;

        // Up to four intersection slots per triangle cap how many crossings are recorded.
        Vec2[] intersections = new Vec2[triangles.length/3*4];

        int intersecCount = 0;

        for(int i=0;i<triangles.length;i++)
        {
            // Slots are allocated lazily and reused when a test misses, since the result is
            // written into the slot.
            if(intersections[intersecCount] == null)
                intersections[intersecCount] = new Vec2(0,0);

            if(MathUtils.segmentIntersection(segment, triangles[i], intersections[intersecCount]))
            {
                intersecCount++;
                if(intersecCount >= intersections.length)
                    break;
            }
        }
        // Fewer than two crossing points cannot cut the shape.
        if(intersecCount <= 1)
            return null;

        Vec2[] triA = new Vec2[polygon.length+intersecCount];
        Vec2[] triB = new Vec2[polygon.length+intersecCount];

        int countA = 0;
        int countB = 0;

        for(int i=0;i<polygon.length;i++)
        {
            int j=0;
            for(;j<intersecCount;j++)
            {
                // Vertices equal to a crossing point are skipped here, because every crossing
                // point is added to both sides later.
                if(intersections[j].x == polygon[i].x &&
                        intersections[j].y == polygon[i].y )
                    break;
            }
            if(j==intersecCount)
            {
                float crossVal = cross(
                        segment.start.x,
                        segment.start.y,
                        segment.end.x,
                        segment.end.y, polygon[i].x, polygon[i].y);
                // Left of the cut or on its line goes to side A; right goes to side B.
                if(crossVal >= 0)
                {
                    triA[countA] = new Vec2(polygon[i]);
                    countA++;
                }
                else
                {
                    triB[countB] = new Vec2(polygon[i]);
                    countB++;
                }
            }
        }

        // All vertices on one side means no real cut.
        if(countA == 0 || countB == 0)
            return null;

        // Every crossing point joins both sides, so the cut line becomes a shared boundary.
        for(int i=0;i<intersecCount;i++)
        {
            triA[countA] = new Vec2(intersections[i]);
            triB[countB] = new Vec2(intersections[i]);
            countA++;
            countB++;
        }

        // triA may end in null slots, which convexHull's leading count ignores before
        // re-triangulating.
        clear();
        setPolygon(triA);

        return new TriangulatedPolygon(triB);
    }

    public void clear()
    {
        // Afterwards triangulate returns early and the getters return null; centroidX and
        // centroidY keep their last values.
        polygon = null;
        triangles = null;
        pendingEdges = null;
        triangleBuffer = null;
        outlineBuffer = null;
    }

    public void setPolygon(Vec2[] polyP)
    {
        // A null argument skips the hull and centroid steps, leaving the stored polygon for
        // triangulate.
        if(polyP!=null)
        {
            // Only hull vertices feed the centroid and the triangulation.
            polyP = convexHull(polyP);
            int pointCount = 0;
            for(int i=0;i<polyP.length;i++)
            {
                if(polyP[i]==null)break;
                pointCount++;
            }
            centroidX = 0;
            centroidY = 0;
            polygon = new Vec2[pointCount];
            for(int i=0;i<pointCount;i++)
            {
                polygon[i] = new Vec2(polyP[i]);
                centroidX += polygon[i].x;
                centroidY += polygon[i].y;
            }
            // Vertex average: the square (0,0), (2,0), (2,2), (0,2) gives (1,1).
            centroidX /= pointCount;
            centroidY /= pointCount;
        }
        triangulate();
    }

    public void buildOutlineBuffer(float scaleX, float scaleY)
    {
        if(triangles!=null)
        {
            // Four floats per segment start. Y is divided by scaleY but not negated: with scaleX 2
            // and scaleY 4, start (4,8) becomes (2, 2, 0, 1).
            float[] vertices = new float[triangles.length*4];

            for(int i=0;i<triangles.length;i++)
            {
                int index = i*4;
                vertices[index+0] = triangles[i].start.x/scaleX;
                vertices[index+1] = triangles[i].start.y/scaleY;
                vertices[index+2] = 0; // z value
                vertices[index+3] = 1; // w value
            }

            outlineBuffer = toFloatBuffer(vertices);
        }
    }

    public Segment[] getTriangles()
    {
        // Returns the live array, so changes by callers reach this shape.
        return triangles;
    }

    public FloatBuffer getOutlineBuffer()
    {
        return outlineBuffer;
    }

    public FloatBuffer getTriangleBuffer()
    {
        return triangleBuffer;
    }
}
