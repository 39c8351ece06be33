// Stands in for BriviNia's Data: any value the data model holds, and the resample and error modes.
package brivinia;

public interface Data {

    int NEAREST_NEIGHBOR = 100;
    int WEIGHTED_AVERAGE = 101;
    int NO_ERRORS = 200;
    int DEPENDENT = 202;

    MathType getType();
}
