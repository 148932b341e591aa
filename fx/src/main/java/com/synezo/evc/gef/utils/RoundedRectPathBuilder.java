package com.synezo.evc.gef.utils;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.sun.javafx.geom.Path2D;

import javafx.scene.paint.Color;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import org.eclipse.gef.geometry.planar.Point;

import com.synezo.evc.gef.viewers.utils.PathUtils;

/**
 * Builds a closed rounded-rectangle outline in local coordinates from (0,0) to (width,height),
 * with its own radius for each corner.
 */
public class RoundedRectPathBuilder {
    // Коэффициент для аппроксимации четверти круга кубическими кривыми
    public static final double KAPPA = 0.5522847498307933;

    /**
     * Создает JavaFX Path для скруглённого прямоугольника с заданными радиусами.
     *
     * @param size данные геометрии (ширина width, высота height)
     * @param style бордюр с радиусами скругления
     * @return JavaFX Path с замкнутым контуром
     */
    public Path createBorderPath(Size size, BorderStyle style) {
        Path path = new Path();

        // Size values are narrowed to float to match the float corner arithmetic below.
        float width = (float) size.width;
        float height = (float) size.height;

        // Исходные числовые радиусы (мы их ограничим по фактическому размеру)
        float radiusTopLeft = (float) style.getTopLeftRadius();

        float radiusTopRight = (float) style.getTopRightRadius();
        float radiusBottomRight = (float) style.getBottomRightRadius();
        float radiusBottomLeft = (float) style.getBottomLeftRadius();

        // Ограничиваем радиусы половиной ширины и высоты
        radiusTopLeft = Math.min(Math.min(radiusTopLeft, width / 2.0f), height / 2.0f);
        // Clamping keeps each radius at most half of each side, so two corners on one side never
        // overlap. For example, width 100, height 40 and radius 30 give 20.
        radiusTopRight = Math.min(Math.min(radiusTopRight, width / 2.0f), height / 2.0f);
        radiusBottomRight = Math.min(Math.min(radiusBottomRight, width / 2.0f), height / 2.0f);
        radiusBottomLeft = Math.min(Math.min(radiusBottomLeft, width / 2.0f), height / 2.0f);

        // === Стартуем контур с левой верхней позиции ===
        // Если радиус TL == 0, начинаем с (0,0), иначе — с начала дуги
        if (radiusTopLeft == 0.0f) {
            // With radius 0, the subpath starts at the corner itself.
            path.getElements().add(new MoveTo(0.0, 0.0));
        } else {
            // Draws the whole quarter arc (t from 0 to 1) from (0, radius) to (radius, 0), opened
            // with a MoveTo.
            appendCorner(path,
                    0.0f, radiusTopLeft,
                    0.0f, 0.0f,
                    radiusTopLeft, 0.0f,
                    0.0f, 1.0f,
                    Path2D.CornerPrefix.MOVE_THEN_CORNER);
        }

        // === Верх: к правому краю (с учётом радиуса TR) ===
        path.getElements().add(new LineTo(width - radiusTopRight, 0.0));
        // A zero radius adds no corner, because the LineTo above already ends at the corner point.
        if (radiusTopRight != 0.0f) {
            appendCorner(path,
                    width - radiusTopRight, 0.0f,
                    width, 0.0f,
                    width, radiusTopRight,
                    0.0f, 1.0f,
                    Path2D.CornerPrefix.CORNER_ONLY);
        }

        // === Правая сторона: вниз до начала дуги BR ===
        path.getElements().add(new LineTo(width, height - radiusBottomRight));
        if (radiusBottomRight != 0.0f) {
            appendCorner(path,
                    width, height - radiusBottomRight,
                    width, height,
                    width - radiusBottomRight, height,
                    0.0f, 1.0f,
                    Path2D.CornerPrefix.CORNER_ONLY);
        }

        // === Нижняя сторона: влево до начала дуги BL ===
        path.getElements().add(new LineTo(0.0f + radiusBottomLeft, height));
        if (radiusBottomLeft != 0.0f) {
            appendCorner(path,
                    radiusBottomLeft, height,
                    0.0f, height,
                    0.0f, height - radiusBottomLeft,
                    0.0f, 1.0f,
                    Path2D.CornerPrefix.CORNER_ONLY);
        }

        // === Левая сторона: замыкаем контур ===
        path.getElements().add(new ClosePath());

        // Заливка/обводка
        path.setFill(Color.BLACK);
        // Only the black fill is drawn; the stroke is transparent with zero width.
        path.setStroke(Color.TRANSPARENT);
        path.setStrokeWidth(0.0);

        // Each call returns a new Path.
        return path;
    }

    // ==============================
    //  appendCorner
    // ==============================

    public final void appendCorner(Path path,
                                   float startx,
                                   float starty,
                                   float ctrlx,
                                   float ctrly,
                                   float endx,
                                   float endy,
                                   float tfrom,
                                   float tto,
                                   Path2D.CornerPrefix prefix) {

        // Проверка входных параметров
        if (!(tfrom >= 0.0f && tfrom <= tto && tto <= 1.0f)) {
            throw new IllegalArgumentException("0 <= tfrom <= tto <= 1 required");
        }

        // Управляющие точки кубической кривой Безье для четверти окружности:
        // c1 = start + KAPPA * (ctrl - start), c2 = end + KAPPA * (ctrl - end)
        float c1x = (float) (startx + (ctrlx - startx) * KAPPA);
        // For example, start (0,10) and ctrl (0,0) give c1 = (0, 10 - 10 * 0.5523), about (0,
        // 4.48).
        float c1y = (float) (starty + (ctrly - starty) * KAPPA);
        float c2x = (float) (endx + (ctrlx - endx) * KAPPA);
        float c2y = (float) (endy + (ctrly - endy) * KAPPA);

        // Если требуется взять часть кривой с t=tto (вырезка суб-кривой)
        if (tto < 1.0f) {
            // De Casteljau split at t = tto, computed from the end with u = 1 - tto. It keeps
            // start, d1, e2 and e3 as the curve from t = 0 to tto.
            float u = 1.0f - tto;
            float d2x = endx + (c2x - endx) * u;
            float d2y = endy + (c2y - endy) * u;
            float d3x = c2x + (c1x - c2x) * u;
            float d3y = c2y + (c1y - c2y) * u;
            float d1x = c1x + (startx - c1x) * u;
            float d1y = c1y + (starty - c1y) * u;

            float e1x = d2x + (d3x - d2x) * u;
            float e1y = d2y + (d3y - d2y) * u;
            float e2x = d3x + (d1x - d3x) * u;
            float e2y = d3y + (d1y - d3y) * u;
            float e3x = e1x + (e2x - e1x) * u;
            float e3y = e1y + (e2y - e1y) * u;

            c1x = d1x;
            c1y = d1y;
            c2x = e2x;
            c2y = e2y;
            endx = e3x;
            endy = e3y;
        }

        // Если нужно вырезать начало суб-кривой: преобразуем управляющие точки так,
        // чтобы новая кривая начиналась с t = tfrom
        if (tfrom > 0.0f && tto < 1.0f) {
            // локально переинтерпретируем параметр (только если tto < 1.0f)
            tfrom = tfrom / tto;
        }
        // Keeps the curve from tfrom to its end. After a cut at tto, the parameter spans only the
        // old 0..tto, which is why tfrom was divided by tto; for example, 0.25 with tto 0.5
        // becomes 0.5.
        if (tfrom > 0.0f) {
            float d1x = startx + (c1x - startx) * tfrom;
            float d1y = starty + (c1y - starty) * tfrom;
            float d2x = c1x + (c2x - c1x) * tfrom;
            float d2y = c1y + (c2y - c1y) * tfrom;
            float d3x = c2x + (endx - c2x) * tfrom;
            float d3y = c2y + (endy - c2y) * tfrom;

            float e1x = d1x + (d2x - d1x) * tfrom;
            float e1y = d1y + (d2y - d1y) * tfrom;
            float e2x = d2x + (d3x - d2x) * tfrom;
            float e2y = d2y + (d3y - d2y) * tfrom;
            float e3x = e1x + (e2x - e1x) * tfrom;
            float e3y = e1y + (e2y - e1y) * tfrom;

            startx = e3x;
            starty = e3y;
            c1x = e2x;
            c1y = e2y;
            c2x = d3x;
            c2y = d3y;
        }

        // === 1) Генерация MoveTo в точке старта при необходимости ===
        if (prefix == Path2D.CornerPrefix.MOVE_THEN_CORNER) {
            // Всегда новая "ветка" контура — начинаем с MoveTo
            path.getElements().add(new MoveTo(startx, starty));
        } else if (prefix == Path2D.CornerPrefix.LINE_THEN_CORNER) {
            // Попытка соединить текущую позицию с startx,starty линией — если нужно
            if (!path.getElements().isEmpty()) {
                // Reached only for LINE_THEN_CORNER. An empty path gets no connecting line.
                Point lastPt = PathUtils.getEndPoint(path.getElements()
                        .get(path.getElements().size() - 1));
                // Соединяем отрезком, если последний элемент — LineTo или точка другая
                if (path.getElements().get(path.getElements().size() - 1) instanceof LineTo
                        || startx != lastPt.x || starty != lastPt.y) {
                    path.getElements().add(new LineTo(startx, starty));
                }
            }
        }

        // === 2) Генерация кубической кривой === (если кривая реальная — не вырожденная)
        // Если t-параметры не вырождены и контрольные точки отличимы —
        // добавляем кубическую кривую в контур.
        if (tfrom != tto
                && !(startx == c1x && c1x == c2x && c2x == endx
                && starty == c1y && c1y == c2y && c2y == endy)) {
            // createBorderPath always passes 0..1 with a nonzero radius, so its corners always
            // take this branch.
            path.getElements().add(new CubicCurveTo(c1x, c1y, c2x, c2y, endx, endy));
        } else if (prefix != Path2D.CornerPrefix.LINE_THEN_CORNER) {
            // Если кривая вырождена — заменяем её отрезком к end (если нужно)
            path.getElements().add(new LineTo(endx, endy));
        }
    }

}
