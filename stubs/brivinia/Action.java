// Stands in for BriviNia's Action: something that runs when linked references change.
package brivinia;

public interface Action extends ThingChangedListener {
}
