// Stands in for BriviNia's ErrorEstimate: the code only ever passes null ones.
package brivinia;

public class ErrorEstimate implements java.io.Serializable {
}
