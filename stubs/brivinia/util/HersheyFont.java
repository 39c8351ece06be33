// Stand-in for BriviNia's brivinia.util.HersheyFont: a stroke font; PlotText draws it with its line font.
package brivinia.util;

public class HersheyFont {
}
