// Fruit Match: swaps two cells of a 6x6 grid.
var grid = [];
for (var i = 0; i < 36; i++) { grid.push(i % 5); }
function swap(a, b) { var t = grid[a]; grid[a] = grid[b]; grid[b] = t; }
console.log('Fruit Match ready');
