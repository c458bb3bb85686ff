// Stand-in for Glide's FactoryPools.Resetter (mode 17: leave the item as it is; otherwise clear the list).
package resetters

class ListResetter(val mode: Int)
