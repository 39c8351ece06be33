// Stand-in for BriviNia's LocalDisplay: a display in this process.
package brivinia;

public interface LocalDisplay extends Display {
}
