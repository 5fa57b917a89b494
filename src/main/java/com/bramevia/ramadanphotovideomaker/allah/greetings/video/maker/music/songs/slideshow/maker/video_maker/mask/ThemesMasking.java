package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Random;

/**
 * The transition masks. Where a mask is opaque the next photo shows; the opaque part grows from
 * nothing at frame 0 to the whole picture at frame ANIMATED_FRAME - 1.
 */
public class ThemesMasking {

    /** Mask frames of one transition. */
    public static final int ANIMATED_FRAME = 22;

    private static final int RECT_COLUMNS = 8;
    private static final int RECT_ROWS = 6;
    private static final Random random = new Random();
    /** The order in which RECT_RANDOM uncovers its cells. */
    private static int[] rectOrder = shuffledCells();

    /** A fresh random order of cells for RECT_RANDOM; called before each pair of photos. */
    public static void reinitRect() {
        rectOrder = shuffledCells();
    }

    private static int[] shuffledCells() {
        int[] cells = new int[RECT_COLUMNS * RECT_ROWS];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = i;
        }
        for (int i = cells.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int cell = cells[i];
            cells[i] = cells[j];
            cells[j] = cell;
        }
        return cells;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /** A path covering everything outside the given one. */
    private static Path inverse(Path path) {
        path.setFillType(Path.FillType.INVERSE_WINDING);
        return path;
    }

    private static Path circle(float cx, float cy, float radius) {
        Path path = new Path();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        return path;
    }

    private static Path square(float cx, float cy, float half) {
        Path path = new Path();
        path.addRect(cx - half, cy - half, cx + half, cy + half, Path.Direction.CW);
        return path;
    }

    private static Path diamond(float cx, float cy, float half) {
        Path path = new Path();
        path.moveTo(cx, cy - half);
        path.lineTo(cx + half, cy);
        path.lineTo(cx, cy + half);
        path.lineTo(cx - half, cy);
        path.close();
        return path;
    }

    /**
     * The band between the lines x / w + y / h = from and = to ("/" lines), or, mirrored, x / w -
     * y / h + 1 = from and = to ("\" lines).
     */
    private static Path diagonalBand(int w, int h, float from, float to, boolean mirrored) {
        float[] xs = {from * w + w, from * w - 2 * w, to * w - 2 * w, to * w + w};
        float[] ys = {-h, 2 * h, 2 * h, -h};
        Path path = new Path();
        for (int i = 0; i < 4; i++) {
            float x = xs[i];
            float y = mirrored ? h - ys[i] : ys[i];
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    public enum EFFECT {
        /** The next photo closes in from the edges around a shrinking circle. */
        CIRCLE_IN {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(inverse(circle(w / 2f, h / 2f, (1 - p) * halfDiagonal(w, h))), paint);
            }
        },
        /** The next photo opens out from the centre in a growing circle. */
        CIRCLE_OUT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(circle(w / 2f, h / 2f, p * halfDiagonal(w, h)), paint);
            }
        },
        SQUARE_IN {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(inverse(square(w / 2f, h / 2f, (1 - p) * Math.max(w, h) / 2f)), paint);
            }
        },
        SQUARE_OUT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(square(w / 2f, h / 2f, p * Math.max(w, h) / 2f), paint);
            }
        },
        DIAMOND_IN {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(inverse(diamond(w / 2f, h / 2f, (1 - p) * (w + h) / 2f)), paint);
            }
        },
        DIAMOND_OUT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(diamond(w / 2f, h / 2f, p * (w + h) / 2f), paint);
            }
        },
        /** Four corner blocks close in until only the shrinking cross is left. */
        CROSS_IN {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float cw = p * w / 2f;
                float ch = p * h / 2f;
                canvas.drawRect(0, 0, cw, ch, paint);
                canvas.drawRect(w - cw, 0, w, ch, paint);
                canvas.drawRect(0, h - ch, cw, h, paint);
                canvas.drawRect(w - cw, h - ch, w, h, paint);
            }
        },
        /** A cross through the centre widens. */
        CROSS_OUT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float halfWidth = p * w / 2f;
                float halfHeight = p * h / 2f;
                canvas.drawRect(w / 2f - halfWidth, 0, w / 2f + halfWidth, h, paint);
                canvas.drawRect(0, h / 2f - halfHeight, w, h / 2f + halfHeight, paint);
            }
        },
        /** Four blades turn about the centre. */
        PIN_WHEEL {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float r = halfDiagonal(w, h);
                RectF oval = new RectF(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
                for (int blade = 0; blade < 4; blade++) {
                    canvas.drawArc(oval, blade * 90, p * 90, true, paint);
                }
            }
        },
        /** Columns come down one after another. */
        HORIZONTAL_COLUMN_DOWNMASK {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                int columns = 8;
                float delay = 0.5f / columns;
                float columnWidth = (float) w / columns;
                for (int i = 0; i < columns; i++) {
                    float local = clamp((p - i * delay) / (1 - (columns - 1) * delay));
                    canvas.drawRect(i * columnWidth, 0, (i + 1) * columnWidth, local * h, paint);
                }
            }
        },
        /** Two doors open from the middle. */
        OPEN_DOOR {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float half = p * w / 2f;
                canvas.drawRect(w / 2f - half, 0, w / 2f + half, h, paint);
            }
        },
        /** Vertical strips widen. */
        VERTICAL_RECT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                int strips = 8;
                float stripWidth = (float) w / strips;
                for (int i = 0; i < strips; i++) {
                    float centre = (i + 0.5f) * stripWidth;
                    canvas.drawRect(centre - p * stripWidth / 2f, 0, centre + p * stripWidth / 2f, h, paint);
                }
            }
        },
        /** Horizontal strips grow taller. */
        HORIZONTAL_RECT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                int strips = 6;
                float stripHeight = (float) h / strips;
                for (int i = 0; i < strips; i++) {
                    float centre = (i + 0.5f) * stripHeight;
                    canvas.drawRect(0, centre - p * stripHeight / 2f, w, centre + p * stripHeight / 2f, paint);
                }
            }
        },
        /** A leaf grows from the centre along the rising diagonal. */
        LEAF {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float cx = w / 2f;
                float cy = h / 2f;
                float l = p * (w + h) / 2f;
                Path path = new Path();
                path.moveTo(cx - l, cy + l);
                path.quadTo(cx - l, cy - l, cx + l, cy - l);
                path.quadTo(cx + l, cy + l, cx - l, cy + l);
                path.close();
                canvas.drawPath(path, paint);
            }
        },
        /** Cells of a grid show in a random order. */
        RECT_RANDOM {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                int[] order = rectOrder;
                int shown = Math.round(p * order.length);
                float cellWidth = (float) w / RECT_COLUMNS;
                float cellHeight = (float) h / RECT_ROWS;
                for (int i = 0; i < shown; i++) {
                    int column = order[i] % RECT_COLUMNS;
                    int row = order[i] / RECT_COLUMNS;
                    canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight, paint);
                }
            }
        },
        /** A triangle on each edge points further in until the four meet at the centre. */
        FOUR_TRIANGLE {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float cx = w / 2f;
                float cy = h / 2f;
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(cx, p * cy);
                path.close();
                path.moveTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(w - p * cx, cy);
                path.close();
                path.moveTo(w, h);
                path.lineTo(0, h);
                path.lineTo(cx, h - p * cy);
                path.close();
                path.moveTo(0, h);
                path.lineTo(0, 0);
                path.lineTo(p * cx, cy);
                path.close();
                canvas.drawPath(path, paint);
            }
        },
        /** The photo splits open along the rising diagonal. */
        SKEW_RIGHT_SPLIT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(diagonalBand(w, h, 1 - p, 1 + p, false), paint);
            }
        },
        /** The photo splits open along the falling diagonal. */
        SKEW_LEFT_SPLIT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(diagonalBand(w, h, 1 - p, 1 + p, true), paint);
            }
        },
        /** Two corners close in on the rising diagonal. */
        SKEW_RIGHT_MEARGE {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(diagonalBand(w, h, -1, p, false), paint);
                canvas.drawPath(diagonalBand(w, h, 2 - p, 3, false), paint);
            }
        },
        /** Two corners close in on the falling diagonal. */
        SKEW_LEFT_MEARGE {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(diagonalBand(w, h, -1, p, true), paint);
                canvas.drawPath(diagonalBand(w, h, 2 - p, 3, true), paint);
            }
        },
        /** A circle grows from the bottom-left corner. */
        CIRCLE_LEFT_BOTTOM {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(circle(0, h, p * 2 * halfDiagonal(w, h)), paint);
            }
        },
        /** A circle grows from the bottom-right corner. */
        CIRCLE_RIGHT_BOTTOM {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawPath(circle(w, h, p * 2 * halfDiagonal(w, h)), paint);
            }
        };

        /** Draws the opaque part at progress p, 0 < p < 1. */
        abstract void drawMask(Canvas canvas, int w, int h, float p, Paint paint);

        /** A w x h mask for the given frame, from 0 to ANIMATED_FRAME - 1. */
        public Bitmap getMask(int w, int h, int frame) {
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            float p = (float) frame / (ANIMATED_FRAME - 1);
            if (p >= 1) {
                mask.eraseColor(Color.BLACK);
            } else if (p > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                drawMask(new Canvas(mask), w, h, p, paint);
            }
            return mask;
        }

        static float halfDiagonal(int w, int h) {
            return (float) Math.sqrt(w * w + h * h) / 2f;
        }
    }
}
