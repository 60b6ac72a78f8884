// Stand-in for the outside plotting library: a G2dPanel's saveable properties (the line properties of its curves).
package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class G2dPanelProp {
    final List<G2dLineProperties> lines = new ArrayList<>();

    /** One line per curve: color (RGB), draw line, draw points, step style. */
    public void writeProperties(BufferedWriter w) throws IOException {
        for (G2dLineProperties p : lines) {
            w.write(p.getLineColor().getRGB() + " " + p.isDrawLine() + " " + p.isDrawPoints() + " "
                    + p.getLineStepStyle());
            w.newLine();
        }
    }

    public void readProperties(BufferedReader r) throws IOException {
        lines.clear();
        for (String s = r.readLine(); s != null; s = r.readLine()) {
            String[] f = s.trim().split("\\s+");
            if (f.length < 4) {
                continue;
            }
            G2dLineProperties p = new G2dLineProperties();
            p.setLineColor(new Color(Integer.parseInt(f[0]), true));
            p.setDrawLine(Boolean.parseBoolean(f[1]));
            p.setDrawPoints(Boolean.parseBoolean(f[2]));
            p.setLineStepStyle(Integer.parseInt(f[3]));
            lines.add(p);
        }
    }
}
